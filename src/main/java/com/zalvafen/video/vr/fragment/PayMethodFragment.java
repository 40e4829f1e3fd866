package com.zalvafen.video.vr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvafen.video.ikanvr.R;

/**
 * The pay channels of the order dialog as a row of choices: the carrier channel that the dialog
 * decided for the user's type (mobile 20, unicom 21, telecom 22), then Alipay, WeChat, 翼支付,
 * Alipay monthly and the coupon. The preset mode is checked; a choice is reported to the listener.
 */
public class PayMethodFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	/** What the user picked. */
	public interface OnPayMethodSelectedListener {
		void onPayModeSelected(int mode);

		void onAlipaySelected();

		void onWeixinSelected();

		void onYzfSelected();

		void onCouponSelected();

		void showMonthlyPayMode();
	}

	static final int MODE_DEFAULT = 17;
	static final int MODE_ALIPAY = 18;
	static final int MODE_WEIXIN = 19;
	static final int MODE_MOBILE = 20;
	static final int MODE_UNICOM = 21;
	static final int MODE_TELECOM = 22;
	static final int MODE_COUPON = 23;
	static final int MODE_YZF = 24;
	static final int MODE_ALIPAY_MONTHLY = 32;

	private int payMode = MODE_DEFAULT;
	private OnPayMethodSelectedListener listener;
	private RadioGroup group;

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public void setOnPayMethodSelectedListener(OnPayMethodSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		group = new RadioGroup(getActivity());
		group.setOrientation(RadioGroup.HORIZONTAL);
		if (payMode == MODE_MOBILE) {
			addChoice(MODE_MOBILE, R.string.pay_name_yd);
		} else if (payMode == MODE_UNICOM) {
			addChoice(MODE_UNICOM, R.string.pay_name_lt);
		} else if (payMode == MODE_TELECOM) {
			addChoice(MODE_TELECOM, R.string.pay_name_dx);
		}
		addChoice(MODE_ALIPAY, R.string.pay_name_zfb);
		addChoice(MODE_WEIXIN, R.string.pay_name_wx);
		addChoice(MODE_YZF, R.string.pay_name_yzf);
		addChoice(MODE_ALIPAY_MONTHLY, R.string.pay_name_zfb_monthly);
		addChoice(MODE_COUPON, R.string.pay_name_hyq);
		// The dialog's default third-party mode is shown as WeChat, as its default pay opens.
		group.check(payMode == MODE_DEFAULT ? MODE_WEIXIN : payMode);
		group.setOnCheckedChangeListener(this);
		// the choices scroll, so that each one can be seen and tapped on a narrow screen
		HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
		scroll.addView(group);
		return scroll;
	}

	private void addChoice(int mode, int textId) {
		RadioButton button = new RadioButton(getActivity());
		button.setId(mode);
		button.setText(textId);
		group.addView(button);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (listener == null) {
			return;
		}
		switch (checkedId) {
			case MODE_ALIPAY:
				listener.onAlipaySelected();
				break;
			case MODE_WEIXIN:
				listener.onWeixinSelected();
				break;
			case MODE_YZF:
				listener.onYzfSelected();
				break;
			case MODE_COUPON:
				listener.onCouponSelected();
				break;
			case MODE_ALIPAY_MONTHLY:
				listener.showMonthlyPayMode();
				break;
			default:
				listener.onPayModeSelected(checkedId);
				break;
		}
	}
}

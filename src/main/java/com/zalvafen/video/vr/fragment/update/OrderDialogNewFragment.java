/*
 * Shows a frameless order dialog where the user picks a product or discount tier and a payment
 * channel, then hands the order to the matching payment path. onCreate reads the arguments bundle.
 * onViewCreated picks the starting product for the order style. refreshOrder and decidePayMode
 * then choose a starting payMode from the user type, subtype and the bean's switches, add the
 * child pay-method fragment and fill one of the two grids. Callbacks from that child fragment
 * change payMode and rebuild the grid, and grid taps update selectedProduct, fee and subcount.
 * Confirm dismisses the dialog and runs confirmOrder, which calls dispatchOrder. Results leave
 * through two static listeners and ResultDispatcher.currentProduct.
 */
package com.zalvafen.video.vr.fragment.update;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.callback.pay.ResultDispatcher;
import com.zalvafen.callback.subscription.DefaultSubscriptionManager;
import com.zalvafen.callback.subscription.SubscriptionManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.InteractiveDetailActivity;
import com.zalvafen.video.vr.UnionPayMonthlyActivity;
import com.zalvafen.video.vr.VipCouponsActivity;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.BaseUpdateBean;
import com.zalvafen.video.vr.beans.PgwTempBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.SmsOrderCodeBean;
import com.zalvafen.video.vr.beans.ThirdPaymentInfo;
import com.zalvafen.video.vr.beans.UserBean;
import com.zalvafen.video.vr.fragment.PayMethodFragment;
import com.zalvafen.video.vr.fragment.adapter.DiscountGridAdapter;
import com.zalvafen.video.vr.fragment.adapter.ProductGridAdapter;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.smspay.SmsPayManager;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.PackageUtils;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MessageView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Listens to clicks on the buttons and taps on both grids, and gets pay-mode changes from the
 * child PayMethodFragment through the OnPayMethodSelectedListener methods below.
 */
public class OrderDialogNewFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PayMethodFragment.OnPayMethodSelectedListener {
    /**
     * Static, so all instances share it, and each call of the ten-argument newInstance replaces
     * it. SMS ordering and the union-pay result report through it.
     */
    private static UserInfoCallback<Response> responseListener;// 响应回调
    private MessageView messageView;
    /**
     * Host activity, used for resources, message dialogs and starting activities. newInstance sets
     * it; onCreate falls back to getActivity() when it is still null.
     */
    private FragmentActivity activity;
    /**
     * Static like responseListener. The pay paths pass it request codes 135, 5 or 87.
     */
    private static UserInfoCallback<BaseUpdateBean> baseUpdateListener;

    /**
     * Values held in payMode. Modes 17, 18, 19 and 24 take the discount-grid branch of
     * refreshProductViews and onItemClick; 20, 21, 22 and 32 take the product-grid branch. Mode 25
     * makes the confirm button show a choose-a-method message instead of ordering.
     */
    public static final int PAY_MODE_17 = 17;
    public static final int PAY_MODE_18 = 18;
    public static final int PAY_MODE_19 = 19;
    public static final int PAY_MODE_20 = 20;
    public static final int PAY_MODE_21 = 21;
    public static final int PAY_MODE_22 = 22;
    public static final int PAY_MODE_23 = 23;
    public static final int PAY_MODE_24 = 24;
    public static final int PAY_MODE_25 = 25;
    public static final int PAY_MODE_32 = 32; //支付宝包月


    /**
     * Request code given to UnionPayMonthlyActivity and matched in onActivityResult.
     */
    public static final int REQUEST_UNION_PAY = 1002;
    /**
     * Values of orderStyle. A normal dialog can open a second one in second-confirm style for a
     * product that asks for it; see confirmOrder.
     */
    public static final int ORDER_STYLE_SECOND_CONFIRM = 2; // 二次确认订购
    public static final int ORDER_STYLE_NORMAL = 1; // 正常购买

    @InjectView(R.id.fragment_neworderdialog_layout_close)
    private Button closeButton;
    @InjectView(R.id.fragment_neworderdialog_layout_more)
    private ImageView moreButton;
    @InjectView(R.id.fragment_neworderdialog_layout_confirm)
    private Button confirmButton;
    @InjectView(R.id.fragment_neworderdialog_layout_product_gridview)
    private GridView productGridView;
    @InjectView(R.id.fragment_neworderdialog_layout_discount_gridview)
    private GridView discountGridView;// 优惠信息列表
    @InjectView(R.id.fragment_neworderdialog_layout_paymethodview)
    private LinearLayout paymethodView;
    @InjectView(R.id.fragment_neworderdialog_layout_paymethod)
    private TextView paymethodText;
    @InjectView(R.id.fragment_neworderdialog_layout_paymethod_line)
    private View paymethodLine;
    @InjectView(R.id.fragment_neworderdialog_layout_rg_paymethod_thx)
    private RadioGroup payMethodGroup;
    @InjectView(R.id.tv_order_remain_content)
    private TextView remainText;
    @InjectView(R.id.tv_alipay_monthly_remain)
    private LinearLayout monthlyRemainLayout;

    @InjectView(R.id.tv_alipay_monthly_protocle)
    private TextView protocolText;
    @InjectView(R.id.btn_fold)
    private Button foldButton;
    /**
     * productAdapter backs productGridView for the carrier and monthly modes, and discountAdapter
     * backs the tier grid for third-party modes.
     */
    private ProductGridAdapter productAdapter;
    private DiscountGridAdapter discountAdapter;

    /**
     * Lists owned by this fragment and handed to the adapters; refreshProductViews clears and
     * refills them in place.
     */
    private List<AuthBean.Product> products = new ArrayList<>();
    private List<AuthBean.DiscountInfo> discountInfos = new ArrayList<>();

    /**
     * Purchase-type-0 products collected while a third-party mode builds the grid. When the tapped
     * tier has a positive subcount, the first entry becomes selectedProduct.
     */
    private List<AuthBean.Product>  monthlyProducts = new ArrayList<>();//包月产品

    private AuthBean authBean;
    private AuthBean.Product selectedProduct;
    private String contentId;
    /**
     * decidePayMode sets this before the first grid is built. The child fragment callbacks then
     * change it.
     */
    private int payMode = PAY_MODE_17;
    /**
     * Both flags are set only by decidePayMode for subtype 1, and either one makes the
     * remaining-fee text visible.
     */
    private boolean payByMonth = false;
    private boolean payBySms = false;
    private int orderStyle = ORDER_STYLE_NORMAL;

    /**
     * Passed on to the second-confirm instance in confirmOrder.
     */
    private UserInfoCallback<AuthBean.Product> productCallback;

    private UserInfoCallback<PgwTempBean> pgwCallback;

    /**
     * Created on the first sendSmsOrder call; cancelSubscription does nothing before that.
     */
    private SubscriptionManager subscription;

    private String siteFolderId; // 站点专辑ID

    /**
     * Fee and quantity read from the selected grid position. startThirdPay, openDefaultPay and
     * applyDiscountFee copy them onto the product only while the third-party discount is open.
     */
    private int fee;

    /**
     * On the discount-grid path a zero from the adapter is raised to 1, so an order always has at
     * least one unit.
     */
    private int subcount = 1;

    /**
     * The parcelable data goes into the arguments bundle. The activity and the two product
     * callbacks go into plain fields, which a fragment rebuilt by the framework through its
     * no-argument constructor does not get back.
     */
    public static OrderDialogNewFragment newInstance(FragmentActivity activity, AuthBean bean, String contentId,
                                                     UserInfoCallback<AuthBean.Product> productCallback, UserInfoCallback<PgwTempBean> pgwCallback,
                                                     int orderStyle, AuthBean.Product orderProduct ,String siteFolderId, UserInfoCallback<Response> responseCallback,
                                                     UserInfoCallback<BaseUpdateBean> baseUpdateCallback) {
        // These are static, so this also changes the listeners of any dialog already showing.
        responseListener = responseCallback;
        baseUpdateListener = baseUpdateCallback;

        OrderDialogNewFragment fragment = new OrderDialogNewFragment();
        fragment.activity = activity;
        Bundle args = new Bundle();
        args.putParcelable("authBean", bean);
        args.putString("contentId", contentId);
        args.putInt("orderStyle", orderStyle);
        args.putParcelable("orderProduct", orderProduct);
        args.putString("siteFolderId", siteFolderId);
        fragment.setArguments(args);
        fragment.setProductCallback(productCallback);
        fragment.setPgwCallback(pgwCallback);
        return fragment;
    }

    /**
     * This overload sets only the activity. responseListener and baseUpdateListener keep
     * whatever an earlier call stored, or stay null.
     */
    public static OrderDialogNewFragment newInstance(FragmentActivity activity, AuthBean bean, String contentId,
                                                     UserInfoCallback<AuthBean.Product> productCallback, UserInfoCallback<PgwTempBean> pgwCallback, String siteFolderId) {
        OrderDialogNewFragment fragment = new OrderDialogNewFragment();
        fragment.activity = activity;
        Bundle args = new Bundle();
        args.putParcelable("authBean", bean);
        args.putString("contentId", contentId);
        args.putInt("orderStyle", ORDER_STYLE_NORMAL);
        // orderProduct is stored as null, so selectedProduct stays null until onViewCreated takes
        // the first product.
        args.putParcelable("orderProduct", null);
        args.putString("siteFolderId", siteFolderId);
        fragment.setArguments(args);
        fragment.setProductCallback(productCallback);
        fragment.setPgwCallback(pgwCallback);

        return fragment;
    }

    public void setProductCallback(UserInfoCallback<AuthBean.Product> callback) {
        this.productCallback = callback;
    }

    public void setPgwCallback(UserInfoCallback<PgwTempBean> pgwCallback) {
        this.pgwCallback = pgwCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers instances made without newInstance, or rebuilt by the framework, where the field
        // was never set.
        if (activity == null) {
            activity = getActivity();
        }
        // No frame, with the platform Theme as the dialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        Bundle args = getArguments();
        authBean = args.getParcelable("authBean");
        contentId = args.getString("contentId");
        orderStyle = args.getInt("orderStyle");
        // In second-confirm style this is the product chosen in the first dialog; otherwise it is
        // null.
        selectedProduct = args.getParcelable("orderProduct");
        siteFolderId = args.getString("siteFolderId");

        // Adds action 46 to ReportManager's shared list. The product id is null when no product
        // was passed.
        String productID = selectedProduct != null ? selectedProduct.getProductId() : null;
        ActionReport report = new ActionReport(46, productID);
        ReportManager rm = ReportManager.getInstance();
        List<ActionReport> actionReports = rm.getActionReports();
        actionReports.add(report);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neworderdialog_layout, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Without a dialog, showsDialog is turned off before super runs, so the base class does
        // not try to place the view into a dialog.
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fold button's parent row stays hidden until decidePayMode or showRemainIfNeeded
        // finds a month or SMS payment.
        moreButton.setOnClickListener(this);
        paymethodText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        foldButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ((View) foldButton.getParent()).setVisibility(View.GONE);
        List<AuthBean.Product> products = authBean.getProducts();
        // Normal style selects the first product. Second-confirm style rebuilds the product list
        // around the passed product. Any other style leaves the grids unfilled.
        switch (orderStyle) {
            case ORDER_STYLE_NORMAL:
                if (authBean != null && !CollectionUtils.isEmpty(products)) {
                    selectedProduct = authBean.getProducts().get(0);
                    refreshOrder(authBean);
                }
                break;
            case ORDER_STYLE_SECOND_CONFIRM:
                if (authBean != null && selectedProduct != null && !CollectionUtils.isEmpty(products)) {
                    if (selectedProduct != null) {
                        // A VIP product is put in front of the existing list. Any other product
                        // becomes the only entry, so the second dialog offers just that one.
                        if (selectedProduct.isVipProduct()) {
                            authBean.getProducts().add(0, selectedProduct);
                        } else {
                            List<AuthBean.Product> newProducts = new ArrayList<>();
                            newProducts.add(0,selectedProduct);
                            authBean.setProducts(newProducts);
                        }
                        refreshOrder(authBean);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新订购界面
     */
    private void refreshOrder(AuthBean bean) {
        // The radio group stays hidden unless decidePayMode finds the SMS case and shows it again.
        paymethodLine.setVisibility(View.GONE);
        payMethodGroup.setVisibility(View.GONE);
        // Binds the adapters to the current lists before refreshProductViews refills them for the
        // chosen mode.
        updateAdapters();
        decidePayMode(bean);
    }

    private void decidePayMode(AuthBean bean) {
        // Both flags are cleared first, so an earlier refresh cannot leave one set. After the
        // switch, the child fragment is always added and the grid refreshed.
        payBySms = false;
        payByMonth = false;

        // User types 2 and 4, and any type other than 3, start on mode 17. Type 3 branches on the
        // bean's subtype.
        switch (bean.getUserType()) {
            case 2:
            case 4:
                payMode = PAY_MODE_17;
                break;
            case 3:
                switch (bean.getSubType()) {
                    case 1: // 电信用户
                        UserBean userInfo = UserSession.getInstance().getUserBean();
                        // A monthly product (purchase type 0) with monthPayMode 1, or a single
                        // purchase (type 1 or 3) with ppvPayMode 1, pays by month. Example:
                        // purchase type 3 with ppvPayMode 1 gives payByMonth true and mode 22.
                        if (selectedProduct.getPurchaseType() == 0 && bean.getMonthPayMode() == 1) { // 包月
                            payByMonth = true;
                        } else if ((selectedProduct.getPurchaseType() == 1 || selectedProduct.getPurchaseType() == 3) && bean.getPpvPayMode() == 1) { // 单点
                            payByMonth = true;
                        }

                        if (!payByMonth) {
                            // SMS is offered only when month payment is off, the user's billed
                            // flag is 1, the bean is not gray, both SMS codes are non-empty, and
                            // the matching pay-mode switch is 2.
                            if (userInfo.getIfBilled() == 1 && bean.getIsGray() == 0
                                    && !TextUtils.isEmpty(userInfo.getSmsUpCode())
                                    && !TextUtils.isEmpty(this.selectedProduct.getSmscode())) {
                                if (selectedProduct.getPurchaseType() == 0 && bean.getMonthPayMode() == 2) {
                                    payBySms = true;
                                    paymethodLine.setVisibility(View.VISIBLE);
                                    payMethodGroup.setVisibility(View.VISIBLE);
                                } else if ((selectedProduct.getPurchaseType() == 1 || selectedProduct.getPurchaseType() == 3) && bean.getPpvPayMode() == 2) {
                                    payBySms = true;
                                    paymethodLine.setVisibility(View.VISIBLE);
                                    payMethodGroup.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Either flag gives mode 22 and shows the remaining-fee text. Otherwise
                        // mode 17 is set only when isOpenOtherSms is 0; for any other value
                        // payMode keeps what it held before.
                        if (payByMonth || payBySms) {
                            payMode = PAY_MODE_22;// 默认选中电信支付
                            remainText.setText(UserSession.getInstance().getRemainText(false, false));
                            remainText.setVisibility(View.VISIBLE);
                            ((View) foldButton.getParent()).setVisibility(View.VISIBLE);
                        } else if (bean.getIsOpenOtherSms() == 0) {
                            payMode = PAY_MODE_17;// 默认第三方支付通道
                        }
                        break;
                    case 2: // 移动用户
                        // isOpenOtherSms 1 gives mode 20 and 0 gives mode 17. Other values leave
                        // payMode as it was.
                        if (bean.getIsOpenOtherSms() == 1) {
                            payMode = PAY_MODE_20;// 默认走移动通道
                        } else if (bean.getIsOpenOtherSms() == 0) {
                            payMode = PAY_MODE_17;// 默认第三方支付通道
                        }
                        break;
                    case 3: // 联通用户
                        // Either switch set to 1 gives mode 21. Otherwise mode 17 is set only when
                        // isOpenOtherSms is 0.
                        if (bean.getIsOpenOtherSms() == 1 || bean.getIsOpenThirdSms() == 1) {
                            payMode = PAY_MODE_21;// 默认走联通通道
                        } else if (bean.getIsOpenOtherSms() == 0) {
                            payMode = PAY_MODE_17;// 默认第三方支付通道
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                payMode = PAY_MODE_17;// 默认第三方支付通道
                break;
        }
        addPayMethodFragment();
        refreshProductViews(bean);
    }

    /**
     * Adds a PayMethodFragment with the tag searchOriginal into the pay-method container. It
     * starts on the current payMode and reports later choices back through this fragment's
     * listener methods.
     */
    private void addPayMethodFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        PayMethodFragment payMethod = new PayMethodFragment();
        payMethod.setPayMode(payMode);
        payMethod.setOnPayMethodSelectedListener(this);
        transaction.add(R.id.fragment_neworderdialog_layout_paymethodview, payMethod, "searchOriginal");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransitionStyle(R.style.Animations_PopDownMenu);
        // commitAllowingStateLoss lets the commit run after state is saved without throwing.
        // Nothing is committed once the child manager is destroyed.
        if (!childFragmentManager.isDestroyed())
            transaction.commitAllowingStateLoss();
    }

    @Deprecated
    private void updatePayMethodView() {
        // Modes 25 and 32 have no case here, so the label stays as it is.
        switch (payMode) {
            case PAY_MODE_17:
                applyDefaultPayMethod();
                break;
            case PAY_MODE_18:
                showAlipayPay();
                break;
            case PAY_MODE_19:
                showWxPay();
                break;
            case PAY_MODE_20:
                showYdPay();
                break;
            case PAY_MODE_21:
                showLtPay();
                break;
            case PAY_MODE_22:
                showDxPay();
                break;
            case PAY_MODE_23:
                showCouponPay();
                break;
            case PAY_MODE_24:
                showYzfPay();
                break;
        }
    }

    /**
     * Mode 17 shows the same label as mode 19.
     */
    private void applyDefaultPayMethod() {
        showWxPay();
    }

    private void showAlipayPay() {
        paymethodText.setText(activity.getResources().getString(R.string.pay_name_zfb));
        Drawable drawable = activity.getResources().getDrawable(R.drawable.pay_newicon_zfb);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paymethodText.setCompoundDrawables(drawable, null, null, null);
        paymethodText.setBackgroundResource(R.drawable.right_bottom_tag);
        payMethodGroup.setVisibility(View.GONE);
        paymethodLine.setVisibility(View.GONE);
    }

    private void showWxPay() {
        paymethodText.setText(activity.getResources().getString(R.string.pay_name_wx));
        Drawable drawable = activity.getResources().getDrawable(R.drawable.pay_newicon_wx);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paymethodText.setCompoundDrawables(drawable, null, null, null);
        paymethodText.setBackgroundResource(R.drawable.right_bottom_tag);
        payMethodGroup.setVisibility(View.GONE);
        paymethodLine.setVisibility(View.GONE);
    }

    /**
     * Of these label methods, only this one shows the radio group. The ones for modes 20, 21 and
     * 23 leave its visibility unchanged.
     */
    private void showDxPay() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.pay_newicon_dx);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paymethodText.setText(activity.getResources().getString(R.string.pay_name_dx));
        paymethodText.setCompoundDrawables(drawable, null, null, null);
        paymethodText.setBackgroundResource(R.drawable.right_bottom_tag);
        payMethodGroup.setVisibility(View.VISIBLE);
        paymethodLine.setVisibility(View.VISIBLE);
    }

    private void showYdPay() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.pay_newicon_yd);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paymethodText.setText(activity.getResources().getString(R.string.pay_name_yd));
        paymethodText.setCompoundDrawables(drawable, null, null, null);
        paymethodText.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showLtPay() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.pay_newicon_lt);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paymethodText.setText(activity.getResources().getString(R.string.pay_name_lt));
        paymethodText.setCompoundDrawables(drawable, null, null, null);
        paymethodText.setBackgroundResource(0);
        paymethodText.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showCouponPay() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_mycoupon2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paymethodText.setText(activity.getResources().getString(R.string.pay_name_hyq));
        paymethodText.setCompoundDrawables(drawable, null, null, null);
        paymethodText.setBackgroundResource(0);
        paymethodText.setBackgroundResource(R.drawable.right_bottom_tag);
    }

    private void showYzfPay() {
        paymethodText.setText(activity.getResources().getString(R.string.pay_name_yzf));
        Drawable drawable = activity.getResources().getDrawable(R.drawable.pay_newicon_yzf);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paymethodText.setCompoundDrawables(drawable, null, null, null);
        paymethodText.setBackgroundResource(R.drawable.right_bottom_tag);
        payMethodGroup.setVisibility(View.GONE);
        paymethodLine.setVisibility(View.GONE);
    }

    /**
     * The first call creates both adapters over the shared lists. Later calls rebind the same
     * lists and notify. The tier layer is reset to not-bottom here, and refreshProductViews
     * decides it afterwards.
     */
    private void updateAdapters() {
        // 当前产品列表
        if (productAdapter == null) {
            productAdapter = new ProductGridAdapter(getActivity(), products);
            productGridView.setAdapter(productAdapter);
        } else {
            productAdapter.setProducts(products);
            productAdapter.notifyDataSetChanged();
        }

        if (discountAdapter == null) {
            discountAdapter = new DiscountGridAdapter(getActivity());
            discountAdapter.setLayerBottom(false);
            discountAdapter.setProducts(products);
            discountAdapter.setDiscountInfos(discountInfos);
            discountGridView.setAdapter(discountAdapter);
        } else {
            discountAdapter.setLayerBottom(false);
            discountAdapter.setProducts(products);
            discountAdapter.setDiscountInfos(discountInfos);
            discountAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 去除单点产品
     */
    public void removePpvProduct(List<AuthBean.Product> products) {
        // Removes only the first purchase-type-3 product, in place, and returns. Example: types
        // [0, 3, 3] become [0, 3].
        if (null != products && products.size() > 0) {
            for (int k = 0; k < products.size(); k++) {
                if (products.get(k).getPurchaseType() == 3) {
                    products.remove(k);
                    return;
                }

            }
        }
    }

    /**
     * 刷新产品
     */
    private void refreshProductViews(AuthBean bean) {
        // Rebuilds products and discountInfos for the current payMode and shows one grid. It then
        // reads fee, subcount and selectedProduct from that grid's default position.
        boolean layerBottom = false;// 产品遮罩层是否在底部
        products.clear();
        discountInfos.clear();
        List<AuthBean.Product> boTempList = new ArrayList<>();
        List<AuthBean.DiscountInfo> discTempList = new ArrayList<>();

        // 支付宝、微信等第三方支付方式
        if (payMode == PAY_MODE_17 || payMode == PAY_MODE_19 || payMode == PAY_MODE_18 || payMode == PAY_MODE_24) {
            // Third-party modes always keep products whose purchase type is not 0. Type-0 products
            // are kept only while the discount is not open, but they always go into
            // monthlyProducts. layerBottom ends as the last product set it. Example: a single
            // type-0 product with the discount open gives layerBottom true and no products in the
            // grid list.
            layerBottom = false;
            for (AuthBean.Product product : bean.getProducts()) {
                if (product.getPurchaseType() != 0) {
                    if (bean.getProducts().size() == 1 && bean.getProducts().get(0).getPurchaseType() == 3) {
                        layerBottom = true;
                    }
                    boTempList.add(product);
                    continue;
                } else {
                    if (bean.getThirdPayDiscount() != null && bean.getThirdPayDiscount().getIsopen() == 1) {
                        layerBottom = true;
                    } else {
                        boTempList.add(product);
                        layerBottom = false;
                    }
                    //包月产品列表
                    monthlyProducts.add(product);
                }


            }
        } else {
            // Carrier and monthly modes use the bean's product list unchanged.
            boTempList = bean.getProducts();
        }
        //优惠信息列表非空
        if (bean.getThirdPayDiscount() != null && !CollectionUtils.isEmpty(bean.getThirdPayDiscount().getDiscountInfo())) {
            // Discount tiers are copied whenever the bean has them, whatever the mode.
            discTempList.addAll(bean.getThirdPayDiscount().getDiscountInfo());
        }
        products.addAll(boTempList);
        discountInfos.addAll(discTempList);

        // 电信、移动、联通及支付宝包月
        if (payMode != PAY_MODE_17 && payMode != PAY_MODE_19 && payMode != PAY_MODE_18 && payMode != PAY_MODE_24) {
            // The product grid gets one column per product. Mode 32 first drops one type-3
            // product, so the column count follows the shortened list.
            if ((payMode == PAY_MODE_22 || payMode == PAY_MODE_20 || payMode == PAY_MODE_21 || payMode == PAY_MODE_32)) {
                productGridView.setVisibility(View.VISIBLE);
                discountGridView.setVisibility(View.GONE);
                if(payMode == PAY_MODE_32){
                    removePpvProduct(products);
                }
                productGridView.setNumColumns(products.size());
                if (productAdapter == null) {
                    productAdapter = new ProductGridAdapter(getActivity(), products);
                    productAdapter.setSelectedPosition(0);
                    productAdapter.setDiscountInfos(discountInfos);
                    productAdapter.setPayMode(payMode);
                    productGridView.setAdapter(productAdapter);
                } else {
                    productAdapter.setProducts(products);
                    productAdapter.setDiscountInfos(discountInfos);
                    productAdapter.setSelectedPosition(0);
                    productAdapter.setPayMode(payMode);
                    productAdapter.notifyDataSetChanged();
                }
                productGridView.setOnItemClickListener(this);
                productGridView.setSelection(0);
                // The first product is preselected, and fee, subcount and selectedProduct come
                // from position 0.
                fee = productAdapter.getFee(0);
                subcount = productAdapter.getSubcount(0);
                if (productAdapter.getProduct(0) != null) {
                    selectedProduct = productAdapter.getProduct(0);
                }
            }
        } else {
            discountGridView.setVisibility(View.VISIBLE);
            productGridView.setVisibility(View.GONE);
            // The default tier position is defaultMode minus 2, clamped at 0. Examples:
            // defaultMode 3 gives position 1, 1 gives -1 and then 0, and 0 keeps position 0.
            int position = 0;
            if (bean.getThirdPayDiscount() != null && bean.getThirdPayDiscount().getDefaultMode() != 0) {
                position = bean.getThirdPayDiscount().getDefaultMode() - 2;
            }
            if (position <= 0) {
                position = 0;
            }
            // Columns are products plus tiers minus one. Example: 1 product and 3 tiers give 3
            // columns; with no tiers, the count is just the product count.
            int discountCount = 0;
            if (discountInfos.size() > 0) {
                discountCount = discountInfos.size() - 1;
            }
            int count = products.size() + discountCount;
            discountGridView.setNumColumns(count);
            if (discountAdapter == null) {
                discountAdapter = new DiscountGridAdapter(getActivity());
                discountAdapter.setLayerBottom(layerBottom);
                discountAdapter.setProducts(products);
                discountAdapter.setDiscountInfos(discountInfos);
                discountAdapter.setSelectedPosition(position);
                productGridView.setAdapter(discountAdapter);
            } else {
                discountAdapter.setLayerBottom(layerBottom);
                discountAdapter.setProducts(products);
                discountAdapter.setDiscountInfos(discountInfos);
                discountAdapter.setSelectedPosition(position);
                discountAdapter.notifyDataSetChanged();
            }
            discountGridView.setOnItemClickListener(this);
            discountGridView.setSelection(position);
            // Reads the selected tier from discountAdapter, the adapter configured just above.
            fee = discountAdapter.getFee(position);
            subcount = discountAdapter.getSubcount(position);
            if (discountAdapter.getProduct(position) != null) {
                selectedProduct = discountAdapter.getProduct(position);
            }
            // A tier with a positive subcount switches the order to the first monthly product. Fee
            // and subcount stay those of the tier.
            if(subcount >0 && monthlyProducts.size() >0 && monthlyProducts.get(0) != null ){
                selectedProduct = monthlyProducts.get(0);
            }

            if(subcount == 0){// 订购数量至少为1
                subcount = 1;
            }

        }

    }

    private void confirmOrder() {

        // Without a product, only a short message dialog is shown.
        if (selectedProduct == null) {
            // 没有可供订购的产品
            String str = activity.getResources().getString(R.string.order_no_product);
            MessageDialog msgDialog = new MessageDialog(activity);
            msgDialog.show("" + str, Toast.LENGTH_SHORT);
        } else {
            // A product that asks for second confirmation, picked in a normal-style dialog, opens
            // a new second-confirm dialog for that product instead of paying. That second dialog
            // dispatches directly.
            if (selectedProduct.isSecondConfirm() && orderStyle == ORDER_STYLE_NORMAL) {
                Logger.debug("secondConfirm order product : %s", selectedProduct.getProductName());
                OrderDialogNewFragment fragment = OrderDialogNewFragment.newInstance(activity, authBean, contentId, productCallback,
                        pgwCallback, ORDER_STYLE_SECOND_CONFIRM, selectedProduct ,siteFolderId, responseListener, baseUpdateListener);
                fragment.show(getFragmentManager(), "secondConfirmOrder");
            } else {
                Log.e("productId", selectedProduct.getProductId() + "");
                dispatchOrder();
            }
        }

    }

    /**
     * Routes by payMode. Mode 18 goes to startThirdPay; 19 and any unlisted mode go to
     * openDefaultPay; 23 opens the coupon page; 24 only adjusts the fee; 32 goes to openAlipay.
     * Modes 20 and 21 choose between SMS and the third-party path from the bean's switches.
     */
    private void dispatchOrder() {
        switch (payMode) {
            case PAY_MODE_18:// 支付宝支付
                startThirdPay(selectedProduct);
                break;
            case PAY_MODE_19:// 微信支付
                openDefaultPay(selectedProduct);
                break;
            case PAY_MODE_20:// 走移动通道
                if (authBean.getIsOpenOtherSms() == 1) {
                    sendSmsOrder(selectedProduct);
                } else if (authBean.getIsOpenOtherSms() == 0) {
                    startThirdPay(selectedProduct);
                }
                break;
            case PAY_MODE_21:// 联通通道
                // Union pay is used only when isOpenThirdSms is 1 and a payment info of type 1
                // exists. Otherwise isOpenOtherSms picks SMS (1) or the third-party path (0).
                ThirdPaymentInfo unionPaymentInfo = findUnionPaymentInfo(authBean.getThirdPaymentInfo());
                if (authBean.getIsOpenThirdSms() == 1 && unionPaymentInfo != null) {
                    openUnionPay(selectedProduct, unionPaymentInfo.getPayinfo());
                } else if (authBean.getIsOpenOtherSms() == 1) {
                    sendSmsOrder(selectedProduct);
                } else if (authBean.getIsOpenOtherSms() == 0) {
                    startThirdPay(selectedProduct);
                }
                break;
            case PAY_MODE_22:// 走电信通道
                if (!payByMonth && payBySms
                        && payMethodGroup.getCheckedRadioButtonId() == R.id.fragment_neworderdialog_layout_rg_rb_auto) {
                    // 电信通道在此不发起订购
                }
                break;
            case PAY_MODE_23:
                openVipCoupons();
                break;
            case PAY_MODE_24:
                applyDiscountFee();
                break;
            case PAY_MODE_32://支付宝包月
                openAlipay(selectedProduct);
                break;
            default:// 默认当前支付方式
                openDefaultPay(selectedProduct);
                break;
        }
    }

    private void sendSmsOrder(final AuthBean.Product product) {
        // The subscription manager is kept after creation, so cancelSubscription can reach the
        // request later.
        if (subscription == null) {
            subscription = new DefaultSubscriptionManager();
        }
        subscription.requestSmsOrderCode(product, contentId, new UserInfoCallback<SmsOrderCodeBean>() {
            @Override
            public void onPreRequest(int reqCode) {

            }

            @Override
            public void onAfterRequest(int reqCode, SmsOrderCodeBean bean) {

            }

            @Override
            public void onRequestSuccess(int reqCode, SmsOrderCodeBean bean) {
                // A usable reply has code 0 and an order number. SmsPayManager then gets the
                // product's other-SMS number, the content id, that order number and the static
                // responseListener. Any other reply is reported as failure 3 with an empty
                // Response.
                if (bean != null && bean.getCode() == 0 && bean.getInfo() != null && bean.getInfo().getOrderNo() != null) {
                    String destinationSMS = product.getOtherSms();
                    String orderCode = bean.getInfo().getOrderNo();
                    SmsPayManager.getInstance().init(AppContextHolder.getInstance().getContext(), destinationSMS, contentId, orderCode,
                            product, responseListener);
                } else {
                    if (responseListener != null) {
                        Response response = new Response();
                        responseListener.onRequestFail(3, response);
                    }
                }
            }

            // Failure and cancel are forwarded with request code 3, the same code used for an
            // unusable reply.
            @Override
            public void onRequestFail(int reqCode, Response response) {
                if (responseListener != null) {
                    responseListener.onRequestFail(3, response);
                }
            }

            @Override
            public void onRequestCancel(int reqCode) {
                if (responseListener != null) {
                    responseListener.onRequestCancel(3);
                }
            }
        });
    }

    /**
     * Missing text fields become empty strings and numbers are sent as strings. The activity is
     * started from the host activity, so its result reaches that activity's onActivityResult
     * first.
     */
    private void openUnionPay(AuthBean.Product product, ThirdPaymentInfo.PayInfo payInfo) {
        if (product != null) {
            Intent intent = new Intent(activity, UnionPayMonthlyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("productId", StringUtils.isEmpty(product.getProductId()) ? "" : product.getProductId());
            bundle.putString("productName", StringUtils.isEmpty(product.getProductName()) ? "" : product.getProductName());
            bundle.putString("productDesc", StringUtils.isEmpty(product.getProductDesc()) ? "" : product.getProductDesc());
            bundle.putString("amount", String.valueOf(product.getFee()));
            bundle.putString("subcount", String.valueOf(product.getSubcount()));
            bundle.putString("purchaseType", StringUtils.isEmpty(String.valueOf(product.getPurchaseType())) ? "0" : String.valueOf(product.getPurchaseType()));
            bundle.putString("contentId", contentId);

            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_UNION_PAY);
        }
    }

    private void openAlipay(AuthBean.Product product) {
        // The third-party fee replaces the fee when it is non-zero and different. Example: fee
        // 1000 and thirdPayFee 800 give 800, while thirdPayFee 0 keeps 1000. This changes the
        // product object itself.
        if (product.getFee() != product.getThirdPayFee() && product.getThirdPayFee() != 0) {
            product.setFee(product.getThirdPayFee());
        }
        // The product is stored for the result handler before the install check, so it is set even
        // when the app is missing.
        ResultDispatcher.currentProduct = product;

        // Looks up the payment app package. Only when it is installed does baseUpdateListener get
        // request code 135 with a filled BaseUpdateBean; otherwise a toast is shown.
        PackageInfo packageInfo = PackageUtils.getPackageInfo(AppContextHolder.getInstance().getContext(),"com.eg.android.AlipayGphone");

        if(packageInfo != null){
            if (baseUpdateListener != null) {
                BaseUpdateBean baseUpdateBean = new BaseUpdateBean();
                baseUpdateBean.setPackageName("com.alipay.android.app");
                baseUpdateBean.setTitle(AppContextHolder.getInstance().getContext().getString(R.string.alipay));
                baseUpdateListener.onAfterRequest(135, baseUpdateBean);
            }
        }else{
            Toast.makeText(activity, "您的手机尚未安装支付宝", Toast.LENGTH_SHORT).show();
        }
    }

    private void startThirdPay(AuthBean.Product product) {
        if (product.getFee() != product.getThirdPayFee() && product.getThirdPayFee() != 0) {
            product.setFee(product.getThirdPayFee());
        }
        // With the discount open, the grid's fee and subcount override the fee rule above.
        // Example: fee 1000, thirdPayFee 800 and a tier fee of 2400 with subcount 3 end as 2400
        // and 3.
        if(authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            product.setFee(fee);
            product.setSubcount(subcount);
        }

        ResultDispatcher.currentProduct = product;
        // Request code 5 with a filled BaseUpdateBean; nothing is sent when the listener is null.
        if (baseUpdateListener != null) {
            BaseUpdateBean baseUpdateBean = new BaseUpdateBean();
            baseUpdateBean.setPackageName("com.alipay.android.app");
            baseUpdateBean.setTitle(AppContextHolder.getInstance().getContext().getString(R.string.alipay));
            baseUpdateListener.onAfterRequest(5, baseUpdateBean);
        }
    }

    /**
     * Started from this fragment with request code 100, which onActivityResult does not match.
     */
    private void openVipCoupons() {
        startActivityForResult(new Intent(getActivity(), VipCouponsActivity.class).putExtra("isFromUserCenter", true)
                .putExtra("isVip", false), 100);
    }

    /**
     * Applies the same fee rules as startThirdPay to selectedProduct, but starts no payment and
     * notifies no listener.
     */
    private void applyDiscountFee() {
        if (selectedProduct.getFee() != selectedProduct.getThirdPayFee() && selectedProduct.getThirdPayFee() != 0) {
            selectedProduct.setFee(selectedProduct.getThirdPayFee());
        }
        if(authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            selectedProduct.setFee(fee);
            selectedProduct.setSubcount(subcount);
        }
    }

    /**
     * Same fee rules as startThirdPay. The listener then gets request code 87 with a null bean.
     */
    private void openDefaultPay(AuthBean.Product product) {
        if (product.getFee() != product.getThirdPayFee() && product.getThirdPayFee() != 0) {
            product.setFee(product.getThirdPayFee());
        }

        if(authBean.getThirdPayDiscount() != null && authBean.getThirdPayDiscount().getIsopen() == 1) {
            product.setFee(fee);
            product.setSubcount(subcount);
        }
        ResultDispatcher.currentProduct = product;
        // As on the other paths, nothing is requested when baseUpdateListener is not set.
        if (baseUpdateListener != null) {
            baseUpdateListener.onAfterRequest(87, null);
        }

    }

    public void cancelSubscription() {
        if (subscription != null) {
            // Passes 2 to the manager's cancel.
            subscription.cancel(2);
        }
    }

    /**
     * 刷新剩余资费
     */
    public void showRemainIfNeeded() {
        // Only shows the remaining-fee row; it never hides it, so switching away from a month or
        // SMS mode leaves it visible.
        if (payByMonth || payBySms) {
            remainText.setVisibility(View.VISIBLE);
            ((View) foldButton.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 找到第三方联通支付
     */
    private ThirdPaymentInfo findUnionPaymentInfo(List<ThirdPaymentInfo> paymentInfos) {
        // Returns the first non-null entry of type 1. An empty or null list, or no match, gives
        // null.
        if (!CollectionUtils.isEmpty(paymentInfos)) {
            for (ThirdPaymentInfo pi : paymentInfos) {
                if (pi != null && pi.getType() == 1) {
                    return pi;
                }
            }
        }
        return null;
    }

    @Override
    public void onPayModeSelected(int newMode) {
        // Picking the current mode again does nothing. A new mode rebuilds the grid, hides the
        // monthly layout, and shows the radio group only for mode 22.
        if (payMode != newMode) {
            payMode = newMode;
            showRemainIfNeeded();
            refreshProductViews(authBean);
            monthlyRemainLayout.setVisibility(View.GONE);
            if(payMode == PAY_MODE_22){
                payMethodGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAlipaySelected() {
        // Moving between modes 18, 19 and 24 keeps the current grid and selection, because all
        // three use the same tier grid. Example: 19 to 18 does not rebuild, while 22 to 18 does.
        if (payMode != PAY_MODE_18) {
            if (!isThirdPayMode(payMode)) {
                payMode = PAY_MODE_18;
                refreshProductViews(authBean);
            }
            payMode = PAY_MODE_18;
            showRemainIfNeeded();
            payMethodGroup.setVisibility(View.GONE);
            monthlyRemainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWeixinSelected() {
        if (payMode != PAY_MODE_19) {
            if (!isThirdPayMode(payMode)) {
                payMode = PAY_MODE_19;
                refreshProductViews(authBean);
            }
            payMode = PAY_MODE_19;
            showRemainIfNeeded();
            payMethodGroup.setVisibility(View.GONE);
            monthlyRemainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onYzfSelected() {
        if (payMode != PAY_MODE_24) {
            if (!isThirdPayMode(payMode)) {
                payMode = PAY_MODE_24;
                refreshProductViews(authBean);
            }
            // Unlike the other two third-party handlers, showRemainIfNeeded runs before payMode is
            // set here; it does not read payMode, so the order has no effect.
            showRemainIfNeeded();
            payMode = PAY_MODE_24;
            payMethodGroup.setVisibility(View.GONE);
            monthlyRemainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only these three count here. Mode 17 also uses the tier grid but is not included.
     */
    private boolean isThirdPayMode(int payMode) {
        return payMode == PAY_MODE_18 || payMode == PAY_MODE_19 || payMode == PAY_MODE_24;
    }

    @Override
    public void onCouponSelected() {
        // Choosing coupons closes the dialog at once and orders through confirmOrder, which
        // reaches openVipCoupons unless no product is selected or a second confirmation is needed.
        if (payMode != PAY_MODE_23) {
            payMode = PAY_MODE_23;
            dismissAllowingStateLoss();
            confirmOrder();
        }
    }

    @Override
    public void onClick(View v) {
        // Fold toggles the remaining-fee text. The more and close buttons both just dismiss.
        switch (v.getId()) {
            case R.id.btn_fold:
                if (remainText != null) {
                    if (remainText.isShown()) {
                        remainText.setVisibility(View.GONE);
                    } else {
                        remainText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.fragment_neworderdialog_layout_more:
            case R.id.fragment_neworderdialog_layout_close:
                dismissAllowingStateLoss();
                break;
            case R.id.fragment_neworderdialog_layout_confirm:
                // Mode 25 counts as no method chosen, so the dialog stays open.
                if(payMode == PAY_MODE_25){
                    MessageDialog msgDialog = new MessageDialog(activity);
                    msgDialog.show("请选择一种支付方式", Toast.LENGTH_SHORT);
                }else{
                    // The dialog is dismissed before ordering. confirmOrder may show a
                    // second-confirm dialog or a message, and those use the stored activity.
                    dismissAllowingStateLoss();
                    confirmOrder();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter cast follows payMode, so the tapped grid must be the tier grid for
        // third-party modes and the product grid for the others. Taps in any other mode are
        // ignored.
        if (payMode == PAY_MODE_17 || payMode == PAY_MODE_19 || payMode == PAY_MODE_18 || payMode == PAY_MODE_24) {
            DiscountGridAdapter adapter = (DiscountGridAdapter) parent.getAdapter();
            adapter.setSelectedPosition(position);
            fee = ((DiscountGridAdapter)parent.getAdapter()).getFee(position);
            subcount = ((DiscountGridAdapter)parent.getAdapter()).getSubcount(position);
            if(((DiscountGridAdapter)parent.getAdapter()).getProduct(position) != null){
                selectedProduct = ((DiscountGridAdapter)parent.getAdapter()).getProduct(position);
            }

            // Same switch to the first monthly product as in refreshProductViews; fee and subcount
            // stay those of the tapped tier.
            if(subcount > 0  && monthlyProducts.size() > 0 && monthlyProducts.get(0) != null  ){
                selectedProduct = monthlyProducts.get(0);
            }

            if(subcount == 0){// 订购数量至少为1
                subcount = 1;
            }
        } else if (payMode == PAY_MODE_22 || payMode == PAY_MODE_20 || payMode == PAY_MODE_21 || payMode == PAY_MODE_32) {
            ((ProductGridAdapter) parent.getAdapter()).setSelectedPosition(position);
            fee = ((ProductGridAdapter) parent.getAdapter()).getFee(position);
            subcount = ((ProductGridAdapter) parent.getAdapter()).getSubcount(position);
            if(((ProductGridAdapter) parent.getAdapter()).getProduct(position) != null) {
                selectedProduct = ((ProductGridAdapter) parent.getAdapter()).getProduct(position);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_UNION_PAY is handled. RESULT_OK reports success 1004 with a null bean and
        // shows a toast.
        switch (requestCode) {
            case REQUEST_UNION_PAY: // UnionPayMonthlyActivity 返回
                if (resultCode == activity.RESULT_OK) {
                    responseListener.onRequestSuccess(1004, null);
                    Toast.makeText(activity, activity.getResources().getString(R.string.union_month_success), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void showMonthlyProtocol() {
        // The clickable span runs from two characters after the marker text to the end of the
        // string. If the marker is absent, indexOf gives -1 and the span starts at index 1.
        String str = activity.getString(R.string.alipay_monthly_introduce);
        int start = str.indexOf("阅读") + 2;
        int end = str.length();
        SpannableString spanableInfo = new SpannableString(str);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(View widget) {
                // Opens the agreement page in InteractiveDetailActivity with click type 2.
                // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                Intent intent = new Intent(activity, InteractiveDetailActivity.class);
                intent.putExtra("url", "http://m.video.example/480/n/10644464.shtml");
                intent.putExtra("clickType", "2");
                intent.putExtra("title", getResources().getString(R.string.alipay_monthly_protocle_title));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spanableInfo);
        protocolText.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
        // 开始响应点击事件
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 展示支付宝月款支付方式
     */
    @Override
    public void showMonthlyPayMode(){
        // Switching to mode 32 fills the agreement text, rebuilds the product grid without the
        // first single-purchase product, and shows the monthly layout. It hides the remaining-fee
        // text, its fold row and the radio group. Picking mode 32 again does nothing.
        if(payMode != PAY_MODE_32) {
            showMonthlyProtocol();
            payMode = PAY_MODE_32;
            refreshProductViews(authBean);
            monthlyRemainLayout.setVisibility(View.VISIBLE);
            remainText.setVisibility(View.GONE);
            ((View) foldButton.getParent()).setVisibility(View.GONE);
            payMethodGroup.setVisibility(View.GONE);
        }
    }
}

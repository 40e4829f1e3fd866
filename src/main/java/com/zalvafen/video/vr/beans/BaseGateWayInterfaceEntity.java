package com.zalvafen.video.vr.beans;

/** A gateway answer carrying its payload under "info"; setSucess marks it successful. */
public class BaseGateWayInterfaceEntity<T> extends ResponseInfo<T> {
	private static final long serialVersionUID = 1L;

	public void setSucess() {
		setCode(0);
		setMsg("OK");
	}
}

// Stand-in for the partner login-and-billing SDK (not the real SDK): only the members that the plug-in calls.
package com.tencent.ysdk.module.pay;

/**
 * A recharge answer: ret 0 with payState 0 paid, -1 unknown, 1 cancelled, 2 failed; any other ret
 * carries a flag.
 */
public class PayRet {
	public int ret, payState, flag, realSaveNum, payChannel, provideState;
	public String extendInfo;

	public PayRet(int ret, int payState, int flag) {
		this.ret = ret;
		this.payState = payState;
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + "}";
	}
}

/*
 * Test activity whose five overrides all have empty bodies or return null, so none calls the
 * BaseActivity version. Output control and negotiation state notices stop at this class.
 */
package com.zennolor.asc.cse.lch.drivepass.devel;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;

public class DevelNotSuperCalledActivity extends BaseActivity {

	@Override
	public DppAppInfo getDppAppInfo() {
		return null;
	}

	@Override
	protected void returnToSingleMode() {
	}

	@Override
	public void onReceiveLauncherStartupReq() {
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState,
			OutputState touchState, OutputState audioState) {
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState state, int errCode,
			DppNaviInfo naviInfo) {
	}

}

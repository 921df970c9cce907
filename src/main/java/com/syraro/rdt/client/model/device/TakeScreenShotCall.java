/*
 * Query task that asks the screen-shot client for screen-shot diffs.
 * DeviceSession2.getScreenShotDiffs passes its width argument in as index and returns the list
 * unchanged.
 */
package com.syraro.rdt.client.model.device;

import java.util.List;

import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;

class TakeScreenShotCall extends AbstractDeviceSession.ResultTask<List<ScreenShotDiff>> {
    final int index;
	final DeviceSession2 session;

    TakeScreenShotCall(DeviceSession2 session, Object messageKey, int index) {
        session.super(messageKey);
        this.session = session;
        this.index = index;
    }

    @Override
    List<ScreenShotDiff> invoke() throws Exception {
        return session.screenShotClient.takeScreenShot(index);
    }
}

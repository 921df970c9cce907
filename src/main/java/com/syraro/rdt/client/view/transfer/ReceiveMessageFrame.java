/*
 * Frame for one incoming transfer request that can cover its content with a busy overlay while the
 * request is handled.
 */
package com.syraro.rdt.client.view.transfer;

import com.syraro.rdt.client.view.Icons;
import com.syraro.rdt.client.view.dialogs.CardFrame;
import com.syraro.utils.gui.widgets.BusyOverlay;

import java.awt.Component;

import javax.swing.JFrame;

import tv.solnetor.cloudtestlab.thrift.TransferringRequest;

final class ReceiveMessageFrame extends CardFrame {
  private final TransferringRequest request;
  private Component previousGlassPane;
  private BusyOverlay busyGlassPane;

  ReceiveMessageFrame(TransferringRequest request) {
    this.request = request;
    setIconImage(Icons.messageImage);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  }

  TransferringRequest getRequest() {
    return request;
  }

  /**
   * Must precede hideBusy, which otherwise dereferences a null overlay; the current glass pane is
   * saved here so hideBusy can put it back.
   */
  void showBusy() {
    previousGlassPane = getGlassPane();
    busyGlassPane = new BusyOverlay();
    setGlassPane(busyGlassPane);
    busyGlassPane.showOverlay();
  }

  void hideBusy() {
    busyGlassPane.hideOverlay();
    setGlassPane(previousGlassPane);
  }
}

/*
 * Frame that keeps the shared device it was opened for and, once known, the transfer request tied
 * to it, and is disposed when closed.
 */
package com.syraro.rdt.client.view.transfer;

import com.google.common.base.Preconditions;
import com.syraro.rdt.client.view.Icons;
import com.syraro.rdt.client.view.dialogs.CardFrame;

import javax.swing.JFrame;

import tv.solnetor.cloudtestlab.thrift.SharedDevice;
import tv.solnetor.cloudtestlab.thrift.TransferringRequest;

/**
 * 端末情報と転送要求を保持するフレーム クラスです。
 */
final class TransferFrame extends CardFrame {
  private final SharedDevice device;
  /**
   * Null until setRequest is called; after that it can be replaced but never cleared.
   */
  private TransferringRequest request;

  /**
   * コンストラクターです。
   * @param device 端末情報を指定します。
   */
  TransferFrame(SharedDevice device) {
    this.device = device;
    setIconImage(Icons.messageImage);
    // Disposing on close releases the frame instead of only hiding it.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  }

  /**
   * 転送要求を設定します。
   * @param request 転送要求を指定します。null を指定することはできません。
   */
  void setRequest(TransferringRequest request) {
    this.request = Preconditions.checkNotNull(request);
  }

  /**
   * 転送要求を取得します。
   * @return 転送要求を返します。
   */
  TransferringRequest getRequest() {
    return request;
  }

  /**
   * 端末情報を取得します。
   * @return 端末情報を返します。
   */
  SharedDevice getDevice() {
    return device;
  }
}

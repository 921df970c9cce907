/*
 * Shows and tracks the transfer dialogs: one ReceiveMessageFrame for each incoming transfer
 * request, and one TransferFrame for each device this user asks to take over. updateRequests
 * matches the incoming request frames to the latest request list by request token. It disposes
 * frames whose token is gone and opens frames for new tokens. Approving, refusing or closing a
 * request frame puts every request frame into its busy state and calls the RequestListener on a
 * background thread, then clears the busy state on the EDT. handleResponses moves each device
 * window to its result page once a response with its stored request token arrives.
 */
package com.syraro.rdt.client.view.transfer;

import com.google.common.collect.Lists;
import com.syraro.utils.gui.GuiUtils;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;

import tv.solnetor.cloudtestlab.thrift.SharedDevice;
import tv.solnetor.cloudtestlab.thrift.TransferringRequest;
import tv.solnetor.cloudtestlab.thrift.TransferringResponse;
import tv.solnetor.cloudtestlab.thrift.TransferringResponseType;

public class TransferDialogManager {
  /**
   * Callbacks run on a background thread started by runInBackground, not on the EDT, so
   * implementations may block without freezing the frames.
   */
  public static interface RequestListener {
    public void onAccepted(TransferringRequest request, String requestText);

    public void onRejected(TransferringRequest request, String requestText);
  }

  /**
   * findRequest receives the account typed on the send page as its token argument, and a null
   * return counts as failure; onDeviceClosed runs from the window's windowClosed handler.
   */
  public static interface DeviceListener {
    public TransferringRequest findRequest(SharedDevice device, String requestToken);

    public void onDeviceClosed(SharedDevice device);

    public void onDeviceAccepted(SharedDevice device);
  }

  /**
   * Anchor passed to every frame and window this manager opens; the demo in main passes null.
   */
  private final Component component;
  /**
   * Used without a null check by every request-frame callback, so it must be set before the user
   * can press a button or close a frame.
   */
  private RequestListener listener;
  /**
   * Device windows still open; handleResponses searches them by request token.
   */
  private List<TransferFrame> deviceWindows = Lists.newArrayList();
  /**
   * One frame per pending incoming request, kept in the order the frames were created.
   */
  private List<ReceiveMessageFrame> requestDialogs = Lists.newArrayList();

  /**
   * Demo: the second update adds token "2" and opens only its frame; the third removes it again,
   * so only that frame is disposed.
   */
  public static void main(String[] args) throws Exception {
    List<TransferringRequest> requests = new ArrayList<TransferringRequest>();
    requests.add(new TransferringRequest("0", "0", "F-12C", "A", "ゆずってください！"));
    requests.add(new TransferringRequest("1", "1", "SO-02C", "B", "ゆずって！"));
    TransferDialogManager manager = new TransferDialogManager(null);
    manager.setListener(new RequestListener() {
      @Override
      public void onAccepted(TransferringRequest request, String requestText) {
        System.out.println("onAccepted " + request.getRequestToken() + " " + requestText);
      }

      @Override
      public void onRejected(TransferringRequest request, String requestText) {
        System.out.println("onRejected " + request.getRequestToken() + " " + requestText);
      }
    });
    manager.updateRequests(requests);

    Thread.sleep(3000);

    requests.add(new TransferringRequest("2", "2", "SO-02C", "C", "ゆずって！"));
    manager.updateRequests(requests);

    Thread.sleep(3000);

    requests.remove(2);
    manager.updateRequests(requests);
  }

  public TransferDialogManager(Component component) {
    this.component = component;
  }

  public void setListener(RequestListener listener) {
    this.listener = listener;
  }

  public synchronized void updateRequests(List<TransferringRequest> newRequests) {
    // Works on a copy so the caller's list is not changed by the removals below.
    List<TransferringRequest> results = new ArrayList<TransferringRequest>(newRequests);
    for (Iterator<ReceiveMessageFrame> dialogs = requestDialogs.iterator(); dialogs.hasNext();) {
      final ReceiveMessageFrame dialog = dialogs.next();
      String requestToken = dialog.getRequest().getRequestToken();
      boolean found = false;
      for (Iterator<TransferringRequest> iterator = results.iterator(); iterator.hasNext();) {
        TransferringRequest request = iterator.next();
        if (requestToken.equals(request.getRequestToken())) {
          // Removing the match leaves only unseen tokens in results; because of the break, a token
          // listed twice in newRequests gets one extra frame for each extra copy.
          iterator.remove();
          found = true;
          break;
        }
      }

      if (!found) {
        // Iterator.remove drops the frame from the list during the loop; disposal is posted to the
        // EDT.
        dialogs.remove();
        GuiUtils.runOnEdt(new Runnable() {
          @Override
          public void run() {
            dialog.dispose();
          }
        });
      }
    }

    // Example: frames exist for tokens 0 and 1 and the list holds 0, 1, 2, so results ends as [2]
    // and a single new frame is opened.
    for (TransferringRequest request : results) {
      requestDialogs.add(createDialog(request));
    }
  }

  /**
   * Builds one frame for the request with a single ReceiveMessageView page, wires its close,
   * approve and refuse handlers, shows it, and returns it for the caller to store.
   */
  private ReceiveMessageFrame createDialog(final TransferringRequest newRequest) {
    final ReceiveMessageFrame dialog = new ReceiveMessageFrame(newRequest);
    dialog.setAnchor(component);
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Closing the window counts as a rejection with empty text.
        hideDialogs();

        runInBackground(new Runnable() {
          @Override
          public void run() {
            try {
              listener.onRejected(newRequest, "");
            } finally {
              GuiUtils.runOnEdt(new Runnable() {
                @Override
                public void run() {
                  showDialogs();
                }
              });
            }
          }
        });
      }
    });
    dialog.addPage(new ReceiveMessageView(new ReceiveMessageView.ReceiveMessageListener() {
      @Override
      public void onApprove(final ReceiveMessageView view, final TransferringRequest request, final String message) {
        hideDialogs();

        runInBackground(new Runnable() {
          @Override
          public void run() {
            try {
              dialog.dispose();

              // Other pending requests for the same device are rejected.
              List<ReceiveMessageFrame> frames;
              // Snapshot taken under the same lock as updateRequests, so the listener calls below
              // run without holding it and the list may change meanwhile.
              synchronized (TransferDialogManager.this) {
                frames = new ArrayList<ReceiveMessageFrame>(requestDialogs);
              }
              for (Iterator<ReceiveMessageFrame> iterator = frames.iterator(); iterator.hasNext();) {
                ReceiveMessageFrame frame = iterator.next();
                TransferringRequest eachRequest = frame.getRequest();
                // Example: approving token 1 for device X rejects pending token 2 for X, leaves
                // token 3 for device Y alone, and skips token 1 itself.
                if (eachRequest.getRequestToken().equals(request.getRequestToken())) {
                  continue;
                }

                if (!eachRequest.getDeviceId().equals(request.getDeviceId())) {
                  continue;
                }

                listener.onRejected(eachRequest, "");
              }

              // The approval is reported only after every competing request has been rejected.
              listener.onAccepted(request, message);
            } finally {
              GuiUtils.runOnEdt(new Runnable() {
                @Override
                public void run() {
                  showDialogs();
                }
              });
            }
          }
        });
      }

      @Override
      public void onRefuse(final ReceiveMessageView view, final TransferringRequest request, final String message) {
        hideDialogs();

        runInBackground(new Runnable() {
          @Override
          public void run() {
            try {
              dialog.dispose();

              listener.onRejected(request, message);
            } finally {
              GuiUtils.runOnEdt(new Runnable() {
                @Override
                public void run() {
                  showDialogs();
                }
              });
            }
          }
        });
      }
    }));
    // showPage returns the page it switched to, which is then filled with the request.
    dialog.showPage(ReceiveMessageView.class).showRequest(newRequest);
    dialog.showFrame();

    return dialog;
  }

  /**
   * Clears the busy indicator on every request frame; it is posted to the EDT after each listener
   * call ends.
   */
  private void showDialogs() {
    for (ReceiveMessageFrame dialog : requestDialogs) {
      dialog.hideBusy();
    }
  }

  /**
   * Puts every request frame into its busy state so no other request can be answered while a
   * listener call is running.
   */
  private void hideDialogs() {
    for (ReceiveMessageFrame dialog : requestDialogs) {
      dialog.showBusy();
    }
  }

  /**
   * A new single-thread executor for each task; shutdown right after execute still lets the queued
   * task run, and the thread ends once it finishes.
   */
  private static void runInBackground(Runnable task) {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.execute(task);
    executor.shutdown();
  }

  /**
   * Builds the window on the EDT. Its pages go from the send form to the wait page, then to either
   * the device page or the refusal page.
   */
  public void showDeviceWindow(final SharedDevice device, final DeviceListener listener) {
    GuiUtils.runOnEdt(new Runnable() {
      @Override
      public void run() {
        final TransferFrame window = new TransferFrame(device);
        window.setAnchor(TransferDialogManager.this.component);
        window.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosed(WindowEvent e) {
            // AWT delivers windowClosed after dispose; removing the window here stops
            // handleResponses from matching it.
            listener.onDeviceClosed(device);
            deviceWindows.remove(window);
          }
        });
        window.addPage(new SendMessageView(new SendMessageView.SendMessageListener() {
          @Override
          public void onSend(final SendMessageView sendMessageDialog, final SharedDevice device, final String userName, final String account) {
            sendMessageDialog.runWithOverlay(new Runnable() {
              @Override
              public void run() {
                final TransferringRequest request = listener.findRequest(device, account);
                // No request could be made: the failure message is shown and the window is closed
                // on the EDT.
                if (request == null) {
                  GuiUtils.runOnEdt(new Runnable() {
                    @Override
                    public void run() {
                      showMessage("端末の譲り受けに失敗しました。");

                      window.fireWindowClosing();
                      window.dispose();
                    }
                  });
                  return;
                }

                // Storing the request is what lets handleResponses find this window later by its
                // token.
                window.setRequest(request);
                GuiUtils.runOnEdt(new Runnable() {
                  @Override
                  public void run() {
                    window.showPage(WaitForResponseDialog.class).updateGuide(device, device.getUserName());
                  }
                });
              }

              private void showMessage(String message) {
                JOptionPane.showMessageDialog(window, message);
              }
            });
          }

          @Override
          public void onCancel() {
            window.fireWindowClosing();
            window.dispose();
          }
        }));
        window.addPage(new WaitForResponseDialog(new WaitForResponseDialog.CancelListener() {
          @Override
          public void onCancel(WaitForResponseDialog waitForResponseDialog) {
            waitForResponseDialog.runWithOverlay(new Runnable() {
              @Override
              public void run() {
                GuiUtils.runOnEdt(new Runnable() {
                  @Override
                  public void run() {
                    window.fireWindowClosing();
                    window.dispose();
                  }
                });
              }
            });
          }
        }));
        window.addPage(new ReceiveDeviceView(new ReceiveDeviceView.ReceiveDeviceListener() {
          @Override
          public void onLaunch(ReceiveDeviceView view, SharedDevice device) {
            // Disposed before the listener is told, so the window is also dropped from
            // deviceWindows through windowClosed.
            window.dispose();

            listener.onDeviceAccepted(device);
          }
        }));
        window.addPage(new ReceiveRefusalView(new ReceiveRefusalView.ReceiveRefusalListener() {
          @Override
          public void onOk(ReceiveRefusalView waitForResponseDialog, SharedDevice transferRefusedDevice) {
            window.dispose();
          }
        }));
        window.showPage(SendMessageView.class).showRecipient(device, device.getUserName());

        // Registered before it is shown so a response can reach it as soon as it has a request.
        deviceWindows.add(window);

        window.showFrame();
      }
    });
  }

  public void handleResponses(List<TransferringResponse> responses) {
    if (responses.isEmpty()) {
      return;
    }

    for (TransferringResponse response : responses) {
      for (TransferFrame window : deviceWindows) {
        // Windows without a request are still on the send page and are skipped; a token may match
        // more than one window, and each one is updated.
        if (window.getRequest() == null || !window.getRequest().getRequestToken().equals(response.getRequestToken())) {
          continue;
        }

        // Any type other than OK shows the refusal page.
        if (response.getType().equals(TransferringResponseType.OK)) {
          window.showPage(ReceiveDeviceView.class).showDevice(window.getDevice(), response.getUserName(), response.getMessage());
        } else {
          window.showPage(ReceiveRefusalView.class).showDevice(window.getDevice(), response.getUserName(), response.getMessage());
        }
      }
    }
  }
}

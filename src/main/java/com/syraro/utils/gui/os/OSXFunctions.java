package com.syraro.utils.gui.os;

import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;

import java.awt.Image;

@DoNotObfuscateClassNameAndMembers
public final class OSXFunctions {
	
	public interface QuitHandler {
		void onQuit();
	}
	
	/**
	 * Depends on Apple's com.apple.eawt classes, which the JVM provides only on macOS.
	 */
	public static void setupScreenMenu() {
		final com.apple.eawt.Application app = com.apple.eawt.Application.getApplication();
		app.setEnabledAboutMenu(true);
		app.addApplicationListener(new com.apple.eawt.ApplicationAdapter(){
			public void handleAbout(com.apple.eawt.ApplicationEvent evt){evt.setHandled(true);}
			// The event is marked handled and the JVM exits whether or not a quit handler is set.
			public void handleQuit(com.apple.eawt.ApplicationEvent evt){
				if (_quitHandler != null) {
					GuiUtils.runOnEdt(new Runnable() {
						@Override
						public void run() {
							_quitHandler.onQuit();
						}
					});
				}
				evt.setHandled(true);
				System.exit(0);
			}
			public void handlePreferences(com.apple.eawt.ApplicationEvent evt){evt.setHandled(true);}
		});       
	}
	
	/**
	 * Static, so the whole application has one handler. When it is null, quitting just exits.
	 */
	private static QuitHandler _quitHandler;
	
	public static void setQuitHandler(QuitHandler handler) {
		_quitHandler = handler;
	}
	
	public static void setDockIcon(Image icon) {
		final com.apple.eawt.Application app = com.apple.eawt.Application.getApplication();
		app.setDockIconImage(icon);
	}
	
	private OSXFunctions(){}
}

/*
 * Hooks the application into the desktop menu and dock through java.awt.Desktop and
 * java.awt.Taskbar. setupScreenMenu installs empty About and Preferences handlers and a quit
 * handler. The quit handler reads the static _quitHandler only when a quit arrives, so
 * setQuitHandler may be called before or after setup. setDockIcon replaces the taskbar image.
 */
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
	 * Uses the java.awt.Desktop handlers, which only macOS fully supports.
	 */
	public static void setupScreenMenu() {
		final java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
		desktop.setAboutHandler(new java.awt.desktop.AboutHandler(){
			public void handleAbout(java.awt.desktop.AboutEvent evt){}
		});
		// The JVM exits whether or not a quit handler is set.
		desktop.setQuitHandler(new java.awt.desktop.QuitHandler(){
			public void handleQuitRequestWith(java.awt.desktop.QuitEvent evt, java.awt.desktop.QuitResponse response){
				if (_quitHandler != null) {
					GuiUtils.runOnEdt(new Runnable() {
						@Override
						public void run() {
							_quitHandler.onQuit();
						}
					});
				}
				System.exit(0);
			}
		});
		desktop.setPreferencesHandler(new java.awt.desktop.PreferencesHandler(){
			public void handlePreferences(java.awt.desktop.PreferencesEvent evt){}
		});
	}
	
	/**
	 * Static and unsynchronized; null means a quit exits without any callback.
	 */
	private static QuitHandler _quitHandler;
	
	public static void setQuitHandler(QuitHandler handler) {
		_quitHandler = handler;
	}
	
	public static void setDockIcon(Image icon) {
		java.awt.Taskbar.getTaskbar().setIconImage(icon);
	}
	
	private OSXFunctions(){}
}

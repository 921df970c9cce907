/*
 * Shows a borderless startup window holding an image, with a progress bar along its bottom edge.
 * The constructor builds, packs and centres the window on screen but leaves it hidden.
 * setVisibleLater and setProgress pass their changes to GuiUtils.runOnEdt rather than touching the
 * components directly.
 */
package com.syraro.utils.gui.widgets;

import com.google.common.base.Preconditions;
import com.syraro.utils.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public final class SplashScreen {
	
	/**
	 * コンストラクタ
	 * @param imageUrl スプラッシュ用画像URL
	 */
	public SplashScreen(final URL imageUrl) {
		this(imageUrl, false);
	}
	
	   /**
     * コンストラクタ
     * @param imageUrl スプラッシュ用画像URL
     * @param indeterminate プログレスバーの初期状態を不定状態にするかどうか
     */
    public SplashScreen(final URL imageUrl, boolean indeterminate){
        Preconditions.checkNotNull(imageUrl);
        
        this.window = new JWindow();
        this.progressBar = new JProgressBar();
        this.window.getContentPane().add(new JLabel(new ImageIcon(imageUrl)));
        this.window.getContentPane().add(this.progressBar, BorderLayout.SOUTH);
        this.window.pack();
        this.window.setLocationRelativeTo(null);
        this.progressBar.setIndeterminate(indeterminate);
    }

	final private JWindow window;
	
	/**
	 * JWindowの表示・非表示をEDT上で変更します。
	 */
	public void setVisibleLater(final boolean visible){
		GuiUtils.runOnEdt(new Runnable(){
			public void run() {window.setVisible(visible);}
		});
	}
	final private JProgressBar progressBar;
	
	/**
	 * プログレスバーの進捗をEDT上で反映します。
	 */
	public void setProgress(final int percent){
		// Checked on the caller's thread: values outside 0..100 throw IllegalArgumentException,
		// and 0..100 matches JProgressBar's default range, so 40 fills 40 percent.
		Preconditions.checkArgument(0<=percent&&percent<=100);
		GuiUtils.runOnEdt(new Runnable(){
			public void run() {progressBar.setValue(percent);}
		});
	}

	public Window getWindow() {
		return window;
	}
	
}

// A small working replacement of the unavailable library com.l2fprod.common.swing
// (only the members this project calls).
package com.l2fprod.common.swing;

import javax.swing.JFileChooser;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * A file chooser that picks folders only.
 */
public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser() {
        setFileSelectionMode(DIRECTORIES_ONLY);
    }

    /**
     * Turns the chooser's "new folder" action on or off.
     */
    public void setShowingCreateDirectory(boolean showing) {
        if (getUI() instanceof BasicFileChooserUI) {
            ((BasicFileChooserUI) getUI()).getNewFolderAction().setEnabled(showing);
        }
    }
}

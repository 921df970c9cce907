/*
 * A model-state exception that carries a clipboard Reason, set by a package-local constructor and
 * read back through getTarget.
 */
package com.syraro.rdt.client.model.device2;

import com.syraro.utils.clipboard.ClipboardException.Reason;
import com.syraro.utils.lifecycle.ModelStateException;

public final class DeviceHolder extends ModelStateException {

    private Reason target;
    
    DeviceHolder(Reason target) {
        this.target = target;
    }
    
    public Reason getTarget() {
        return target;
    }
    
}

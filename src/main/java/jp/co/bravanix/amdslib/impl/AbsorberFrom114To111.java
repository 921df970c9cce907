/*
 * A JNA invocation mapper that lets interface methods ending in "_udid" bind to the "_uuid"
 * spelling when the loaded library has only the latter. Every other method keeps the default
 * binding.
 */
package jp.co.bravanix.amdslib.impl;

import com.sun.jna.Function;
import com.sun.jna.InvocationMapper;
import com.sun.jna.NativeLibrary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class AbsorberFrom114To111 implements InvocationMapper {

    @Override
    public InvocationHandler getInvocationHandler(final NativeLibrary library, final Method method) {
        // Returning null tells JNA to use its default binding for this method.
        if (!method.getName().endsWith("_udid")) {
            return null;
        }
        else {
            try {
                // This call only probes for the symbol. If the symbol exists, the default binding
                // is used.
                library.getFunction(method.getName());
                return null;
            }
            catch (final UnsatisfiedLinkError e) {
                // fall back to the "_uuid" function below
            }
            // For example, idevice_get_udid is resolved as idevice_get_uuid. If that symbol is
            // missing too, UnsatisfiedLinkError propagates.
            final Function uuidFunction = library.getFunction(method.getName().replace("_udid", "_uuid"));
            return new InvocationHandler() {

                @Override
                public Object invoke(final Object proxy, final Method method, final Object[] args) {
                    // The call uses the interface method's return type and its arguments
                    // unchanged.
                    return uuidFunction.invoke(method.getReturnType(), args);
                }

            };
        }
    }

}

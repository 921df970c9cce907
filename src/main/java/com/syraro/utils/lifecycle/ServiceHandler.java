/*
 * Runs one remote service call in two steps, prepare and then call, and turns Thrift failures into
 * unchecked exceptions. Subclasses supply both steps.
 */
package com.syraro.utils.lifecycle;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

public abstract class ServiceHandler {

    /**
     * Always throws. Three error codes become plain JDK exceptions with no message or cause, and
     * every other code wraps the ServiceException in a ModelStateException.
     */
    public static void handleServiceException(final ServiceException e) {
        switch (e.getErrorCode()) {
        case NULL_POINTER:
            throw new NullPointerException();
        case ILLEGAL_ARGUMENT:
            throw new IllegalArgumentException();
        case ILLEGAL_STATE:
            throw new IllegalStateException();
        default:
            throw new ModelStateException(e);
        }
    }

    protected abstract void prepare();

    public void run() {
        try {
            // Runtime exceptions from prepare or call pass out of run unchanged; only
            // ServiceException and TException are translated.
            prepare();
            call();
        } catch (final ServiceException e) {
            handleServiceException(e);
        } catch (final TException e) {
            // This catch is reached only by a TException that is not a ServiceException, because
            // the catch above takes those first.
            throw new ModelException(e);
        }
    }

    protected abstract void call() throws ServiceException, TException;

}

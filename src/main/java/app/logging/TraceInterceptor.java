/*
 * Wraps calls on Traceable targets with enter before and exit after; exit sits in a finally block,
 * so it runs even when the call throws. If enter itself throws, both the call and exit are
 * skipped.
 */
package app.logging;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * <p>{@link app.logging.Traceable}を実装したクラスのメソッド呼び出しの前後で、
 * {@link Traceable#enter()}と{@link Traceable#exit()}を呼び出すメソッドインターセプタです。
 */
public final class TraceInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        if (!(invocation.getThis() instanceof Traceable) || isInterfaceMethod(invocation.getMethod())) {
            return invocation.proceed();
        }
        final Traceable traceable = (Traceable)invocation.getThis();
        traceable.enter();
        try {
            return invocation.proceed();
        } finally {
            traceable.exit();
        }
    }

    // enter/exit themselves are not traced
    private boolean isInterfaceMethod(final Method method) {
        // Matches by name only, so any overload of enter or exit on the target also bypasses
        // tracing.
        for (final Method interfaceMethod : Traceable.class.getMethods()) {
            if (interfaceMethod.getName().equals(method.getName())) {
                return true;
            }
        }
        return false;
    }

}

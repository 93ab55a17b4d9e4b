package com.qualero.android.imsmart;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stub backend and Apache HttpClient left to the plain class loader: the
 * backend then runs once for all test classes, and HttpClient is the real 4.5 rather than the
 * stale copy in android-all.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.backend.")
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}

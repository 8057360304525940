package org.synevik.engelsizpro;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads org.apache.http from the test class path, where httpclient comes first: the sandbox
 * would otherwise take the few stale org.apache.http classes of android-all, whose SSL socket
 * factory does not fit httpclient's HTTPS connections. Every test runs with it, as Robolectric
 * shares one sandbox between configurations that differ only in such packages.
 */
public class HttpClientRunner extends RobolectricTestRunner {

	public HttpClientRunner(Class<?> test) throws InitializationError {
		super(test);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration, so only org.apache.http is changed.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}

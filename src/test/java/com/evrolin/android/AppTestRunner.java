/*
 * A JUnit runner for the app tests. Building it starts StubServer through startOnce, and any
 * failure becomes an InitializationError. It also changes the class loading inside Robolectric's
 * sandbox.
 */
package com.evrolin.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric, with the app's own Apache HttpClient instead of android-all's few legacy classes,
 * and the stand-in server (stubs/) started once for the JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			// Runs for every test class this runner is built for.
			StubServer.startOnce();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The org.apache.http package is left out of the sandbox's own loading, so those classes
		// come from the app's classpath rather than from android-all.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}

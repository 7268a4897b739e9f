/*
 * Runs these tests under Robolectric with one change to the sandbox class loader: the Hessian
 * classes are left to the parent loader.
 */
package com.zendetro.traffic.ha;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Keeps Hessian out of the Robolectric sandbox, so its serializers are loaded only once. */
public class TrafficTestRunner extends RobolectricTestRunner {

	public TrafficTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration, so Robolectric's own settings still apply, and
		// excludes the com.caucho. package and the Serializer class.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.")
				.doNotAcquireClass("com.caucho.hessian.io.Serializer")
				.build();
	}
}

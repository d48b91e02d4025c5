package cip.vvm;

/**
 * Keeps track of all the modules in the data layer and allows other components
 * to get a module.
 * Allows other components to register test modules for tests.
 */
public class ModuleRegistry {

	private static ModuleRegistry moduleRegistry = null;

	private PhoneControl phoneControl;

	private ModuleRegistry() {
	}

	public static void setTestModuleRegistry(ModuleRegistry testModuleRegistry) {
		moduleRegistry = testModuleRegistry;
	}

	/**
	 * Lazily creates the singleton without synchronisation; a registry installed by
	 * setTestModuleRegistry is returned as is.
	 */
	public static ModuleRegistry get() {
		if (moduleRegistry == null) {
			moduleRegistry = new ModuleRegistry();
		}
		return moduleRegistry;
	}

	public PhoneControl getPhoneControl() {
		return phoneControl;
	}

	/**
	 * Only PhoneControl is accepted, and registering again replaces the previous one; a null
	 * module throws NullPointerException on toString.
	 */
	public void registerModule(Module module) {
		if (module instanceof PhoneControl) {
			this.phoneControl = (PhoneControl) module;
		} else {
			throw new IllegalArgumentException("Invalid module: " + module.toString());
		}
	}
}

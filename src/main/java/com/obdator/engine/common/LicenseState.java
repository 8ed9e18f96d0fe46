package com.obdator.engine.common;

import java.util.EnumSet;

/**
 * The stored licence as the engine sees it. LicenseInitializer decides from these answers.
 */
public abstract class LicenseState {

    protected abstract LicenseType getLicenseType();

    protected abstract boolean allowsOptions(EnumSet<LicenseOption> options);

    protected abstract String getKey();

    protected abstract boolean isSdkLicense();

    protected abstract boolean isValid();

    protected abstract boolean isDisabled();
}

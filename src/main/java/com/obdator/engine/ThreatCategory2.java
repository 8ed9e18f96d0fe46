/*
 * Lists the risk metrics that RiskScore combines. Each constant carries a band base, weight, data
 * value and comment, and RiskScore reads these fields directly. Enum constants exist once per
 * process, so the setters change state that every later score computation sees. Weight starts at 1
 * and data at 0, and the band is set by the constructor.
 */
package com.obdator.engine;

public enum ThreatCategory2 {
    // representations for risk metrics
    MalwareTrojan(67),
    MalwareSystemMonitor(67),
    MalwareWorm(67),
    MalwareRootkit(67),
    MalwareSpyware(67),
    MalwareKeyLogger(67),
    MalwareUnclassified(67),
    MalwareAdware(34),
    MalwarePUA(0),
    DeviceRooted(67),
    ScanUpToDate(0),
    HostDebuggable(67),
    HostInEmulator(67),
    UnknownSources(34),
    UsbDebugging(34),
    OsVersionUpToDate(0);

    // base value of the band
    int bandBase = 0;

    // weight and data values
    double weight = 1.0;
    double data = 0.0;

    // pseudo-optional: copy to the JSON report where we may explain what any or all of a given category means
    // contents are up to the caller, that is, this could be nothing or explicitly a scan related comment: "scan results unavailable", etc.
    String comment = "";

    //=====================================================================================
    ThreatCategory2(int bandBase) {
        this.bandBase = bandBase;
    }

    //=====================================================================================
    protected void setDataAndComment(double data, String comment) {
        // Negative data is rejected, so a band's weighted total can never decrease. A null comment
        // is stored as an empty string for the report.
        if (data < 0.0) {
            throw new IllegalArgumentException("Argument cannot be negative");
        }
        else {
            this.data = data;
            this.comment = (comment == null) ? "" : comment;
        }
    }

    //=====================================================================================
    protected void setBandFromLevel(RiskLevel level) {
        // Maps levels to the only two band bases RiskScore treats specially; GREEN and null both
        // give 0.
        if (level == RiskLevel.RED) {
            this.bandBase = 67;
        } else if (level == RiskLevel.YELLOW) {
            this.bandBase = 34;
        } else {
            this.bandBase = 0;
        }
    }

    //=====================================================================================
    public void setWeight(double weight) {
        // Zero is allowed and removes the category from its band's totals; if every weight in a
        // band is 0, that band scores 0.
        if (weight < 0.0) {
            throw new IllegalArgumentException("Argument cannot be negative");
        }
        else {
            this.weight = weight;
        }
    }
}

/*
 * Orders profiled apps by memory share, highest first. Both items must have memoryPercent set,
 * because compareTo throws on null.
 */
package com.lanravio.mobilediagnostic.appprfoiler;

import java.util.Comparator;

class ProcessComparator implements Comparator {
    final AppProfilerDataService service;

    ProcessComparator(AppProfilerDataService appProfilerDataService) {
        this.service = appProfilerDataService;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareMemory((ProcessInfo) o1, (ProcessInfo) o2);
    }

    public int compareMemory(ProcessInfo o1, ProcessInfo o2) {
        return o2.memoryPercent.compareTo(o1.memoryPercent);
    }
}

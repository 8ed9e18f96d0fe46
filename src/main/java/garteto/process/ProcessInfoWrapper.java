/*
 * Adapts an ActivityManager.RunningAppProcessInfo to ProcessInfo by reading its public fields on
 * each call, so later changes to the wrapped object show through.
 */
package garteto.process;

import android.app.ActivityManager;

class ProcessInfoWrapper implements ProcessInfo {

    ActivityManager.RunningAppProcessInfo info;

    public ProcessInfoWrapper(ActivityManager.RunningAppProcessInfo info) {
        this.info = info;
    }

    @Override
    public int getPid() {
        return info.pid;
    }

    @Override
    public int getUid() {
        return info.uid;
    }

    @Override
    public String getProcessName() {
        return info.processName;
    }

    @Override
    public String[] getPackageList() {
        return info.pkgList;
    }
}

package garteto.process;

/**
 * A process found under /proc whose command line names an installed package; that package is its
 * only package.
 */
class ProcFsProcessInfo implements ProcessInfo {

    private final int pid;
    private final int uid;
    private final String processName;
    private final String packageName;

    ProcFsProcessInfo(int pid, int uid, String processName, String packageName) {
        this.pid = pid;
        this.uid = uid;
        this.processName = processName;
        this.packageName = packageName;
    }

    @Override
    public int getPid() {
        return pid;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    @Override
    public String[] getPackageList() {
        return new String[]{packageName};
    }
}

package garteto.process;

/**
 * Information about process.
 *
 */
public interface ProcessInfo {

    /**
     * PID of process.
     */
    int getPid();

    /**
     * User ID of process.
     */
    int getUid();

    /**
     * The name of this process, its simple descriptive name.
     */
    String getProcessName();

    /**
     * Contains the packages that are part of this process.
     */
    String[] getPackageList();

}

package BrameDor;

/**
 * JNI binds each native method by its package, class and method name, so renaming any of these
 * breaks the link to the library.
 */
public class BrameDor_2 {
    //***************************************************************************
    // Constants
    public final static int ERROR_NONE = 0;
    /**
     * These are compile-time constants and are inlined into callers, so changing a value requires
     * recompiling them.
     */
    public final static int ERROR_DRIVER = 2;
    public final static int ERROR_SCM_CANT_CONNECT = 9998;
    //***************************************************************************
    // Do this when starting
    static {
        // This runs once, when the class is first initialized; if the library cannot be found,
        // UnsatisfiedLinkError is thrown and the class becomes unusable.
        System.loadLibrary("BrameDor");
    }

    //***************************************************************************
    // Get the last state of NTPort(returns also infos about errors)
    public static native int GetLastState(StringBuffer infos);

    //***************************************************************************
    // Enable NT ports
    public static native void EnablePorts(short start, short end);

    //***************************************************************************
    // Disable NT ports
    public static native void DisablePorts(short start, short end);

    //***************************************************************************
    // Check the Windows version
    // returns true if NT based otherwise false
    public static native boolean IsWinNT();

    //***************************************************************************
    // Port input
    public static native short Inp(short address);
    /**
     * A Java short is signed, so addresses above 0x7FFF must be passed as cast negatives; for
     * example, (short)0x8000 is -32768.
     */
    public static native short Inport(short address);
    public static native short Inpw(short address);
    public static native short InportW (short address);
    /**
     * Results with the top bit set come back negative; use Integer.toUnsignedLong to read them
     * unsigned.
     */
    public static native int Inpd(short address);
    public static native int InportD(short address);

    //***************************************************************************
    // Port output
    public static native void Outp(short address, short data);
    public static native void Outport(short address, short data);
    /**
     * Word data above 32767 is passed the same way; for example, (short)0xFFFF is -1 with the same
     * bits.
     */
    public static native void Outpw(short address, short data);
    public static native void OutportW(short address, short data);
    public static native void Outpd(short address, int data);
    public static native void OutportD(short address, int data);

    //***************************************************************************
    // Pass the license information
    public static native void LicenseInfo(String name, int serial);

    //***************************************************************************
    // return version of NTPort
    public static native short GetNTPortVersion();

    //***************************************************************************
    // Set fast mode
    public static native void SetFastMode(boolean enable);

    //***************************************************************************
    // Get the value of Fastmode
    public static native boolean GetFastMode();

    //***************************************************************************
    // Get the base address of a parallel port
    public static native short GetLPTPortAddress(short portnumber);

    //***************************************************************************
    // Get a high resolution time of the system
    public static native double GetHiResTime();

}

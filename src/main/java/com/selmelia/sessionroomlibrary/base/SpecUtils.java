/*
 * Reads device hardware details from procfs, sysfs and Build, and combines them into one yes-or-no
 * capability check. Each probe returns -1 on the failures it catches. Every such fallback falls
 * below its threshold, so a probe that cannot read the hardware makes the check fail.
 * isCanOpenMaskFeature requires all six conditions to pass: KitKat or later, enough cores, clock
 * speed and memory, no x86 or mips ABI, and a device other than the excluded model.
 */
package com.selmelia.sessionroomlibrary.base;

import android.os.Build;

import com.ralbevo.androidcore.utils.TraceLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class SpecUtils
{
    private static final String TAG = "SpecUtils";

    private static final String DEVICE_EXCLUDED = "Sony SGP771";
    private static final int MIN_CPU_CORE = 4;
    private static final float MIN_CPU_GHZ = 1.5f;
    private static final long MIN_MEMORY_VALUE = 1800L;
    private static final String UNSUPPORT_ABI_1 = "x86";
    private static final String UNSUPPORT_ABI_2 = "mips";

    public static long getTotalMemoryMB()
    {
        String str1 = "/proc/meminfo";
        String str2;
        String[] arrayOfString;
        long initial_memory;
        try
        {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);

            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");

            // Takes the second whitespace-separated token of the first meminfo line as a kB count,
            // and integer division by 1024 gives MB, e.g. 3915492 kB becomes 3823.
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() / 1024;

            localBufferedReader.close();
        }
        catch (IOException e)
        {
            // Only IOException is caught, so a malformed number still throws out of this method.
            initial_memory = -1L;
        }

        return initial_memory;
    }

    public static int getNumberOfCores()
    {
        int nNumCores = -1;
        try
        {
            nNumCores = new File("/sys/devices/system/cpu/").listFiles(
                    new FileFilter()
                    {
                        @Override
                        public boolean accept(File pathname)
                        {
                            // The pattern needs exactly one digit, so cpu0 to cpu9 count but cpu10
                            // and cpufreq do not.
                            return Pattern.matches("cpu[0-9]", pathname.getName());
                        }
                    }).length;
        }
        catch (Exception e)
        {
        }

        // Stays -1 when the directory listing fails, because every exception is swallowed.
        return nNumCores;
    }

    public static String[] getABIList()
    {
        String[] ABIList;
        // Before Lollipop only the two legacy ABI fields are available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ABIList = Build.SUPPORTED_ABIS;
        else
            ABIList = new String[]{Build.CPU_ABI, Build.CPU_ABI2};

        for (String ABI : ABIList)
            TraceLog.i(TAG, "getABI_List:" + ABI);

        return ABIList;
    }

    public static boolean isABISupported(String sABI)
    {
        boolean isSupport = false;
        String[] ABIList = getABIList();
        for (String ABI : ABIList)
        {
            // Matching by substring means x86 also matches x86_64.
            if (ABI.contains(sABI))
            {
                isSupport = true;
                break;

            }
        }

        return isSupport;
    }

    public static float getCPUMaxFreqGHz()
    {
        String str1 = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        String cpu_max_freq = null;
        float result = -1f;
        try
        {
            FileReader fileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    fileReader, 8192);

            cpu_max_freq = localBufferedReader.readLine();
            localBufferedReader.close();

            Float freq = Float.valueOf(cpu_max_freq);
            // The file holds kHz, so dividing by one million gives GHz, e.g. 2000000 becomes 2.0.
            result = freq / 1000000f;

        }
        catch (Exception e)
        {
        }

        return result;
    }

    public static String getDeviceName()
    {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isCanOpenMaskFeature()
    {
        boolean bOpenMask = false;

        boolean bSDK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        boolean bCPU = getCPUMaxFreqGHz() >= MIN_CPU_GHZ;
        boolean bMemory = getTotalMemoryMB() >= MIN_MEMORY_VALUE;
        boolean bCPUCore = getNumberOfCores() >= MIN_CPU_CORE;
        boolean bCPU_arch = !isABISupported(UNSUPPORT_ABI_1)
                && !isABISupported(UNSUPPORT_ABI_2);
        // Compares the manufacturer and model, joined by a space, while ignoring case.
        boolean bDevice_pass = !DEVICE_EXCLUDED.equalsIgnoreCase(getDeviceName());

        if (bSDK && bCPU && bMemory && bCPUCore && bCPU_arch && bDevice_pass)
        {
            bOpenMask = true;
        }

        return bOpenMask;

    }
}

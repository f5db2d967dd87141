package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfo
{

    /**
     * Read once, when the class loads.
     */
    public static final long totalMemory = readTotalMemory();

    // Total memory in bytes from the first line of /proc/meminfo, or -1 if it cannot be read.
    private static long readTotalMemory()
    {
        long totalBytes;
        try
        {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader bufferedreader = new BufferedReader(reader, 8192);
            // The second field is in kB; multiplying by 1024L in long avoids int overflow, so
            // 2048000 kB gives 2097152000 bytes.
            totalBytes = Integer.parseInt(bufferedreader.readLine().split("\\s+")[1]) * 1024L;
            bufferedreader.close();
        }
        catch (IOException ioexception)
        {
            totalBytes = -1L;
        }
        return totalBytes;
    }

}

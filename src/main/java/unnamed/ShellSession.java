/*
 * Starts a process for the given command, here "su", and feeds it commands through its standard
 * input; CpuManager sends every per-core command this way.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShellSession {

    final CpuManager owner;
    Process process;
    DataOutputStream stdinStream;
    BufferedOutputStream stdin;

    public ShellSession(CpuManager owner, String command) throws IOException {
        this.owner = owner;
        this.process = Runtime.getRuntime().exec("" + command);
        this.stdinStream = new DataOutputStream(process.getOutputStream());
        this.stdin = new BufferedOutputStream(stdinStream);
    }

    /**
     * Flushing after each write sends the command to the shell at once; write errors are printed
     * and dropped.
     */
    public void writeCommand(String cmd) {
        try {
            stdin.write(cmd.getBytes());
            stdin.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

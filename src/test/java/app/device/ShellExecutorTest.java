/*
 * Runs real shell commands through ShellExecutor and checks exit codes, standard output and error
 * output. The cases include empty input and output too large for a pipe buffer.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShellExecutorTest {

    @Test
    public void runsCommandsInOneShell() {
        ShellExecutor.CommandResult r = ShellExecutor.exec2("echo out; echo err 1>&2; (exit 3)", false);
        assertEquals(3, r.exitCode);
        assertEquals("out", r.output);
        assertEquals("err", r.errorOutput);

        // The expected /x means the null entry is skipped and the outputs of pwd and echo are
        // joined with no separator. Passing false as the last argument leaves output null.
        r = ShellExecutor.execCommands(new String[]{"cd /", null, "pwd", "echo x"}, false, true);
        assertEquals(0, r.exitCode);
        assertEquals("/x", r.output);
        assertEquals("", r.errorOutput);
        r = ShellExecutor.execCommands(new String[]{"echo x"}, false, false);
        assertEquals(0, r.exitCode);
        assertNull(r.output);

        // Both a null array and an empty one are expected to give exit code -1 with no output at
        // all.
        for (String[] none : new String[][]{null, {}}) {
            r = ShellExecutor.execCommands(none, false, true);
            assertEquals(-1, r.exitCode);
            assertNull(r.output);
            assertNull(r.errorOutput);
        }
    }

    @Test(timeout = 30000)
    public void outputBeyondThePipeBufferDoesNotHang() {
        // 50000 lines on each stream would fill a pipe if one stream were read only after the
        // other finished. The 30 second timeout turns such a hang into a failure.
        ShellExecutor.CommandResult r = ShellExecutor.exec2("yes e | head -n 50000 1>&2; yes o | head -n 50000", false);
        assertEquals(0, r.exitCode);
        assertEquals(50000, r.output.length());
        assertEquals(50000, r.errorOutput.length());
        r = ShellExecutor.execCommands(new String[]{"yes o | head -n 50000"}, false, false);
        assertEquals(0, r.exitCode);
    }
}

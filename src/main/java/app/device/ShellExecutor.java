/*
 * Runs shell commands by starting one sh or su process, writing each command to its stdin as a
 * line followed by exit, and optionally collecting stdout and stderr as text. exec2 wraps a single
 * command into a one-element array and always asks for output. execCommands does the work and
 * always returns a CommandResult instead of throwing, because every exception is caught and
 * printed. Lines are appended without their line breaks, so output "a\nb" comes back as "ab".
 */
package app.device;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shell命令执行工具类。
 *
 * <p>封装 Linux Shell 命令执行，支持普通权限和Root权限模式，
 * 捕获标准输出和标准错误流内容。</p>
 */
public abstract class ShellExecutor {

    /**
     * 结果容器。
     *
     * <p>Shell命令执行结果数据载体。</p>
     */
    public static class CommandResult {
        /** 退出码。0表示成功，负数表示异常 */
        public int exitCode;
        /** 标准输出内容 */
        public String output;
        /** 标准错误内容 */
        public String errorOutput;

        /**
         * Output and errorOutput are null, not empty, when output was not captured, the array was
         * empty, or an exception came before capture began.
         */
        public CommandResult(int code, String out, String err) {
            this.exitCode = code;
            this.output = out;
            this.errorOutput = err;
        }
    }

    /**
     * 执行单条Shell命令。
     *
     * @param command   命令字符串
     * @param root      true=Root权限执行，false=普通shell
     * @return CommandResult 执行结果
     */
    public static CommandResult exec2(String command, boolean root) {
        // Output is always requested here, so the texts are non-null unless the shell failed to
        // start or failed while commands were being written.
        String[] cmds = new String[1];
        cmds[0] = command;
        return execCommands(cmds, root, true);
    }

    /**
     * 执行Shell命令数组。
     *
     * @param commands        命令数组，每个元素为一条命令
     * @param root            true=Root权限执行，false=普通shell
     * @param captureOutput   是否捕获标准输出和标准错误
     * @return CommandResult 执行结果
     */
    public static CommandResult execCommands(String[] commands, boolean root, boolean captureOutput) {
        // A null or empty array returns exit code -1 with null texts and starts no process; null
        // elements inside a non-empty array are skipped by the loop below instead.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }

        DataOutputStream os = null;
        BufferedReader successBr = null;
        BufferedReader errorBr = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        // Stays -1 as the reported exit code if anything below throws before waitFor returns.
        int result = -1;

        Process process = null;
        try {
            // The whole array runs in this one shell, so a directory change or variable set by one
            // command is seen by the commands after it.
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            if (!captureOutput) {
                // Output that nobody reads would fill its pipe and block the shell.
                os.writeBytes("exec >/dev/null 2>&1\n");
            }
            for (String command : commands) {
                if (command == null) continue;
                // getBytes uses the platform default charset, and the newline ends the line so the
                // shell runs it.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The stream is only closed in finally, so this exit is what ends the shell; without
            // it the stdout read and waitFor below would wait for good.
            os.writeBytes("exit\n");
            os.flush();

            if (captureOutput) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successBr = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorBr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // Both pipes are read while the shell runs, stderr on its own thread, so a full pipe
                // never blocks the shell before it exits.
                final BufferedReader errorReader = errorBr;
                final StringBuilder errorText = errorMsg;
                Thread errorThread = new Thread(() -> {
                    try {
                        String errorLine;
                        while ((errorLine = errorReader.readLine()) != null) {
                            errorText.append(errorLine);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
                errorThread.start();
                String line;
                // Blocks the calling thread until the shell closes stdout, normally when it exits.
                while ((line = successBr.readLine()) != null) {
                    successMsg.append(line);
                }
                // Joining ensures every stderr line has been appended before errorMsg is turned
                // into a string below.
                errorThread.join();
            }

            // The shell's status after a bare exit is that of the last command it ran.
            result = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
                if (successBr != null) successBr.close();
                if (errorBr != null) errorBr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // On the exception paths this ends a shell that may still be running; after a
                // normal waitFor the process has already finished.
                process.destroy();
            }
        }
        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString()
        );
    }
}

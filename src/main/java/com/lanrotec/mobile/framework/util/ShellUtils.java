package com.lanrotec.mobile.framework.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 执行shell命令
 */
public final class ShellUtils {

    /**
     * @param isRoot  是否有root权限
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommands(new String[]{command}, isRoot, true);
    }

    /**
     * @param isNeedResultMsg  是否需要结果消息
     */
    public static CommandResult execCommands(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        int result = -1;
        // Null or empty input gives exit code -1 with both messages null.
        if ((commands == null) || (commands.length == 0)) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // All commands go through one su or sh process's stdin, so they share state such as
            // working directory.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh"); //执行root 或者 shell 的进程；
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                // getBytes uses the platform default charset.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // exit ends the shell so that waitFor can return.
            os.writeBytes("exit\n");
            os.flush();
            // get command result
            if (isNeedResultMsg) {
                // When output is not requested, both messages stay null.
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            // Both streams are read to their end before waitFor, stderr on a thread of its own, so
            // a command whose output fills a pipe cannot block while the shell is waited for.
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader errorReader = errorResult;
            final StringBuilder errorText = errorMsg;
            Thread errorThread = new Thread(() -> readLines(errorReader, errorText));
            errorThread.start();
            readLines(successResult, successMsg);
            errorThread.join();
            result = process.waitFor();
        } catch (IOException e) {
            // On an exception, exitCode stays -1 unless waitFor had already returned.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os!= null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * Reads reader to its end; the lines are appended to text, with no separator, so multi-line
     * output becomes one string. A null text drops them.
     */
    private static void readLines(BufferedReader reader, StringBuilder text) {
        try {
            String s;
            while ((s = reader.readLine()) != null) {
                if (text != null) {
                    text.append(s);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * result of command
     */
    public static class CommandResult {

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.exitCode = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        /**
         * result of command
         ***/
        public int exitCode;
        /**
         * success message of command result
         **/
        public String successMsg;
        /**
         * error message of command result
         **/
        public String errorMsg;
    }
}

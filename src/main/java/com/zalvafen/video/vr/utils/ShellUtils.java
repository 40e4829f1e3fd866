/*
 * Runs shell commands in a child sh or su process by writing them to its standard input, then
 * packs the exit code and, optionally, standard output and error into a CommandResult. Every
 * overload leads into runCommands(String[], boolean, boolean). The list and single-string
 * overloads convert their input to an array, and the two-argument ones always request output.
 * isRootAvailable sends an echo through su and treats exit code 0 as root access.
 */
package com.zalvafen.video.vr.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {


    public static final String  COMMAND_SU              = "su";//root权限
    public static final String  COMMAND_SH              = "sh";
    public static final String  COMMAND_EXIT            = "exit\n";
    public static final String  COMMAND_LINE_END        = "\n";



    /**
     * 是否有root权限
     */
    public static boolean isRootAvailable() {

        String command = "echo root";
        // If su can't be started, runCommands catches the exception and the exit code stays -1, so
        // this returns false. The output is not collected here.
        CommandResult result = runCommand(command, true, false);
        if(result.exitCode == 0){
            //有权限
            return true;
        }else{
            //无权限
            return false;
        }
    }






    public static CommandResult runCommand(String command,boolean isRoot){
        String[] commands = {command};
        // The two-argument overloads always pass needResultMsg as true.
        return runCommands(commands,isRoot,true);
    }
    public static CommandResult runCommands(String[] commands,boolean isRoot){
        return runCommands(commands,isRoot,true);
    }
    public static CommandResult runCommands(List<String> commands,boolean isRoot){
        String[] cmds = null;
        if(commands != null){
            // A null list stays null and produces the -1 result below.
            cmds = commands.toArray(new String[0]);
        }
        return runCommands(cmds,isRoot,true);
    }





    public static CommandResult runCommand(String command,boolean isRoot,boolean needResultMsg){
        String[] commands = {command};
        return runCommands(commands,isRoot,needResultMsg);
    }
    public static CommandResult runCommands(List<String> commands,boolean isRoot,boolean needResultMsg){
        String[] cmds = null;
        if(commands != null){
            cmds = commands.toArray(new String[0]);
        }
        return runCommands(cmds,isRoot,needResultMsg);
    }





	public static CommandResult runCommands(String[] cmds,boolean isRoot,boolean needResultMsg){
		// -1 remains the exit code whenever starting, writing, reading or waiting throws.
		int result= -1;
        // Null or empty input returns at once without starting a process, and both messages are
        // null.
        if(cmds == null || cmds.length==0){
        	return new CommandResult(-1, null, null);
        }

        DataOutputStream os = null;
        BufferedReader suc = null;
        BufferedReader error = null;
        Process process = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try {
        	try {
				// Only the shell program is launched; the commands reach it over standard input as
				// one script.
				process =Runtime.getRuntime().exec(isRoot ? COMMAND_SU : COMMAND_SH);
				os = new DataOutputStream(process.getOutputStream());
	            for (String command : cmds) {
					// Null entries are skipped while the remaining commands are still sent.
					if(command == null) continue;
					// getBytes uses the platform default charset.
					os.write(command.getBytes());
					// Each command ends with a newline so the shell runs it as its own line.
					os.writeBytes(COMMAND_LINE_END);
					os.flush();
				}
				// The trailing exit makes the shell end, which lets the reads below reach
				// end-of-stream and waitFor return.
				os.writeBytes(COMMAND_EXIT);
				os.flush();
				// Output is read to its end before waitFor, so a full pipe can't stop the shell; it
				// is kept only when asked for.
				if(needResultMsg){
					successMsg = new StringBuilder();
					errorMsg = new StringBuilder();
				}
				suc = new BufferedReader(new InputStreamReader(process.getInputStream()));
				error = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				String s;
				// Lines are appended without separators, so output "a\nb" becomes "ab". Standard
				// output is drained fully before standard error is read.
				while ((s = suc.readLine()) != null) {
					if (successMsg != null) successMsg.append(s);
				}
				while ((s = error.readLine()) != null) {
					if (errorMsg != null) errorMsg.append(s);
				}
				result = process.waitFor();
			}  catch (Exception e) {
				e.printStackTrace();
			}
        } finally {
            // The streams are closed and the process destroyed on every path, including after a
            // caught exception.
            try {
                if (os != null) {
                    os.close();
                }
                if (suc != null) {
                    suc.close();
                }
                if (error != null) {
                    error.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
            	process.destroy();
            }
        }
        // Messages are null when needResultMsg is false or the code failed before the builders
        // were created; otherwise they may be empty strings.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

	/**
	 * result of command
	 * <ul>
	 * <li>{@link CommandResult#exitCode} means exit code of command (0 means normal)</li>
	 * <li>{@link CommandResult#successMsg} means success message of command result</li>
	 * <li>{@link CommandResult#errorMsg} means error message of command result</li>
	 * </ul>
	 */
	public static class CommandResult {

		/** exit code of command */
		public int exitCode;
		/** success message of command result */
		public String successMsg;
		/** error message of command result */
		public String errorMsg;

		/**
		 * This constructor leaves both messages null.
		 */
		public CommandResult(int exitCode) {
			this.exitCode = exitCode;
		}

		public CommandResult(int exitCode, String successMsg, String errorMsg) {
			this.exitCode = exitCode;
			this.successMsg = successMsg;
			this.errorMsg = errorMsg;
		}
	}
}

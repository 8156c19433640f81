package com.qihoo.antispam.holmes.device;

import com.qihoo.antispam.util.FileUtil;
import com.qihoo.antispam.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CommandRunner {
    /** 执行一条 shell 命令，返回它标准输出的各行；命令不存在或出错时返回已读到的行（可能为空） */
    public static List<String> run(String cmd) {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            process.getOutputStream().close();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
            process.destroy();
        } catch (Exception e) {
            Logger.log(e, "run %s: %s", cmd, e);
        } finally {
            FileUtil.closeQuietly(reader);
        }
        return lines;
    }
}

package org.cocos2dx.javascript;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, with Robolectric as the host: the game's servers answer from stubs/server/ (a file's
 * path is the request's, less ".json"), the launcher updates the client and starts AppActivity,
 * and the log shows it all. Run: mvn -B test -Dtest=Start
 */
public class Start extends AppCase {
    @Test
    public void start() throws Exception {
        Path root = Paths.get("stubs/server");
        try (Stream<Path> walk = Files.walk(root)) {
            List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            for (Path file : files)
                answers.put("/" + root.relativize(file).toString().replaceAll("\\.json$", ""),
                        new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class, LaunchTest.launch()).setup();
        await(() -> SdkInterface.mStrCfg != null && SdkInterface.mServerQQ != null);
        System.out.println("getRemoteServer() = " + JsInterface.getRemoteServer());
    }
}

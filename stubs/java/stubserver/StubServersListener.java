/* Stand-in servers for the web services the app calls: a JUnit run listener (wired in surefire's
   "listener" property) that starts them before any test runs. */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServersListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        StubServers.start();
    }
}

package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.dranevex.android.cloudrefund.AppTest;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInLandsOnTheHomeScreen() throws Exception {
        Activity home = logIn("zhangsan", "abc123");
        assertTrue(home instanceof ContainActivity);
    }
}

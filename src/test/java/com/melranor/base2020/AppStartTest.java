package com.melranor.base2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.ylsdklibrary.YlGame;

import org.junit.Test;

public class AppStartTest extends AppTestBase {
    @Test
    public void startInitsAdsChannelAndPayConfigAndLoadsTheAd() {
        startApp();
        assertTrue(YlGame.initialized2);
        assertEquals("yingli", YlGame.payPartnerMark);
        assertEquals("h5", YlGame.payPlatform);
        await(() -> YlGame.interstitialAd.interstitialAd2 != null && logs("ylsdk").size() > 0);
    }
}

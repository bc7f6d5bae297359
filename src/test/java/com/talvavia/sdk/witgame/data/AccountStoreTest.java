package com.talvavia.sdk.witgame.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvavia.sdk.witgame.data.database.Platform;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The saved accounts of the login screens, through DataManager as the SDK uses it. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Test
    public void savesListsUpdatesAndDeletesAccounts() {
        DataStore store = DataManager.getInstance(RuntimeEnvironment.getApplication());
        for (AccountEntity old : store.queryAll()) {
            store.delete(old.getPlatformId(), old.getUid());
        }
        assertNull(store.queryLatest());

        // After a login: an own account with its password, then a QQ account.
        store.insert(new AccountEntity().setPlatform(Platform.TALVAVIA).setUid("u1").setUsername("alice")
                .setPassword(" pw1 ").setRemindPsw(true).setLastLoginTime(1000L));
        AccountEntity qq = new AccountEntity().setPlatform(Platform.QQ).setUid("u2").setLastLoginTime(2000L);
        qq.setLoginData3("{\"openId\":\"o2\"}");
        store.insert(qq);
        assertEquals(-1, store.insert(new AccountEntity().setUid(" ")));

        List<AccountEntity> all = store.queryAll();
        assertEquals(2, all.size());
        assertEquals("u2", all.get(0).getUid());
        assertEquals("o2", all.get(0).asQqEntity().getOpenId());
        assertEquals("", all.get(0).getPassword());
        AccountEntity own = all.get(1);
        assertEquals("alice", own.getUsername());
        assertEquals("pw1", own.getPassword());

        // Logging in again replaces the row and makes it the latest.
        store.insert(new AccountEntity().setUid("u1").setPassword("pw1").setLastLoginTime(3000L));
        assertEquals(2, store.queryAll().size());
        assertEquals("u1", store.queryLatest().getUid());

        // A password reset stores what the next login reads back.
        assertEquals(1, store.update(Platform.TALVAVIA.getId(), "u1", "newpw"));
        assertEquals("newpw", store.queryLatest().getPassword());
        assertEquals(0, store.update(Platform.QQ.getId(), "u1", "x"));

        assertEquals(1, store.delete(Platform.QQ.getId(), "u2"));
        assertEquals(0, store.delete(Platform.QQ.getId(), "u2"));
        assertEquals(1, store.queryAll().size());
    }
}

/*
 * Exercises the order DAO from DaoFactory against the Robolectric application's database, with
 * SdkTestSupport.reset run before each test. Rows come from order(), which wraps one fixed
 * PayParam carrying its own order id. The first test goes through insert, query with raw where
 * clauses, update and delete. The second first writes a database file with a higher schema version
 * and a foreign table, then opens the DAO over it.
 */
package com.quadelix.inner.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.ralvilia.gamesdk.PayParam;

import com.quadelix.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderDaoTest {

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
    }

    /**
     * Every row shares the same PayParam fields, so only the order id tells rows apart. The cp
     * order is always "cp1", and a fresh row passes the checkTimes<2 scan below.
     */
    private static PayParamWrapper order(String orderId) {
        PayParam param = new PayParam("u1", "player", "6", "s", "1", "r", "9", "3", "gem", "gems", "g1", "cp1", "ext", "url", "");
        param.setOrderId(orderId);
        return new PayParamWrapper(param, 0, 0);
    }

    /** The pending-order scan's queries: unchecked rows come back whole, checked ones drop out. */
    @Test
    public void storesQueriesAndRetiresOrders() {
        Context context = RuntimeEnvironment.getApplication();
        Dao<PayParamWrapper> dao = DaoFactory.getOrderDao(context);
        dao.insert(order("o1"));
        dao.insert(order("o2"));
        // The where text carries LIMIT itself, so the two bound values are the checkTimes bound
        // (2) and the row limit (2). With two rows inserted, both come back, o1 first.
        List<PayParamWrapper> pending = dao.query("checkTimes<? LIMIT ?", new String[]{"2", "2"});
        assertEquals(2, pending.size());
        assertEquals("o1", pending.get(0).getPayParam().getOrderId());
        assertEquals("cp1", pending.get(0).getPayParam().getCpOrder());

        PayParamWrapper first = pending.get(0);
        // Raising checkTimes to 2 fails checkTimes<2, so o1 leaves the scan but still matches
        // orderId=?. With o2 deleted, the scan returns nothing.
        first.setCheckTimes(2);
        dao.update(first, "orderId=?", new String[]{"o1"});
        dao.delete("orderId=?", new String[]{"o2"});
        assertEquals(0, dao.query("checkTimes<? LIMIT ?", new String[]{"2", "2"}).size());
        assertEquals(1, dao.query("orderId=?", new String[]{"o1"}).size());
    }

    /** A database left by a later version of the plug-in is emptied and opened, not refused. */
    @Test
    public void aNewerDatabaseIsRecreated() {
        Context context = RuntimeEnvironment.getApplication();
        // The file name must be the DAO's own database, so the version-7 file written here is the
        // one getOrderDao opens next.
        File file = context.getDatabasePath("data_hub_delphinus.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(file, null);
        newer.execSQL("CREATE TABLE later(x TEXT)");
        newer.setVersion(7);
        newer.close();
        Dao<PayParamWrapper> dao = DaoFactory.getOrderDao(context);
        dao.insert(order("o1"));
        assertEquals(1, dao.query("orderId=?", new String[]{"o1"}).size());
    }
}

package com.quadelix.inner.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ralvilia.gamesdk.PayParam;

import com.quadelix.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderDaoTest {

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
    }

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
        List<PayParamWrapper> pending = dao.query("checkTimes<? LIMIT ?", new String[]{"2", "2"});
        assertEquals(2, pending.size());
        assertEquals("o1", pending.get(0).getPayParam().getOrderId());
        assertEquals("cp1", pending.get(0).getPayParam().getCpOrder());

        PayParamWrapper first = pending.get(0);
        first.setCheckTimes(2);
        dao.update(first, "orderId=?", new String[]{"o1"});
        dao.delete("orderId=?", new String[]{"o2"});
        assertEquals(0, dao.query("checkTimes<? LIMIT ?", new String[]{"2", "2"}).size());
        assertEquals(1, dao.query("orderId=?", new String[]{"o1"}).size());
    }
}

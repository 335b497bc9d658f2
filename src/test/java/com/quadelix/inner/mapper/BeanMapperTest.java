/*
 * Checks BeanMapper.mapObject and ReflectUtils.convertValue on plain maps and lists shaped like a
 * parsed reply. Bean and Item expose public fields, so results are read directly, and each has
 * setters for the mapper to fill. Numbers arrive as strings, some of them empty, and arrays arrive
 * as lists, including lists of maps that must become typed Item objects.
 */
package com.quadelix.inner.mapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadelix.inner.reflect.ReflectUtils;
import com.quadelix.inner.reflect.TypeInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Beans filled from the nested maps and lists of a parsed reply. */
public class BeanMapperTest {

    public static class Item {
        public String name;
        public void setName(String name) { this.name = name; }
    }

    public static class Bean {
        public int uid;
        public long total;
        public short level;
        public long[] ids;
        public Item[] items;
        /**
         * Starts as a non-null empty list. The assertNull below therefore shows that the reply's
         * null was passed through setTags, not skipped.
         */
        public List<String> tags = Collections.emptyList();
        public void setUid(int uid) { this.uid = uid; }
        public void setTotal(long total) { this.total = total; }
        public void setLevel(short level) { this.level = level; }
        public void setIds(long[] ids) { this.ids = ids; }
        public void setItems(Item[] items) { this.items = items; }
        public void setTags(List<String> tags) { this.tags = tags; }
    }

    private static Map<Object, Object> itemMap(String name) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("name", name);
        return map;
    }

    @Test
    public void numbersEmptyValuesAndObjectArraysReachTheirSetters() throws Exception {
        Map<Object, Object> reply = new HashMap<Object, Object>();
        reply.put("uid", "16777217");
        // Empty strings for numeric fields come out as zero: for the long, for the short, and
        // inside the long array, where "7" and "" give 7 and 0.
        reply.put("total", "");
        reply.put("level", "");
        reply.put("ids", Arrays.asList("7", ""));
        // Each map in the list becomes an Item in list order, so items[1] is "shield".
        reply.put("items", Arrays.asList(itemMap("sword"), itemMap("shield")));
        reply.put("tags", null);
        Bean bean = new BeanMapper<Bean>().mapObject(reply, Bean.class);
        assertEquals(16777217, bean.uid);
        assertEquals(0L, bean.total);
        assertEquals(0, bean.level);
        assertArrayEquals(new long[]{7, 0}, bean.ids);
        assertEquals("shield", bean.items[1].name);
        assertNull(bean.tags);
    }

    @Test
    public void aListOfMapsConvertsToATypedArray() throws Exception {
        TypeInfo type = new TypeInfo();
        // Only rawType is set on the TypeInfo. The result must still be a real Item[], not an
        // Object[] that holds Items.
        type.rawType = Item[].class;
        Object value = ReflectUtils.convertValue(type, Arrays.asList(itemMap("bow")));
        assertTrue(value instanceof Item[]);
        assertEquals("bow", ((Item[]) value)[0].name);
    }
}

/*
 * Exercises FarmerRepository directly on a plain Application rather than the app's own one. A
 * draft for one agent and screen is saved, found again by that pair, shown to be invisible to
 * another agent, and then deleted. Save returns the row id, and findExisting returns null, not an
 * empty list, when nothing matches.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.FarmerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The farmer draft round trip through the DBFARMER table: save, find by agent and screen, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FarmerRepositoryTest {

    @Test
    public void draftIsSavedFoundAndDeleted() {
        FarmerRepository repository = new FarmerRepository(RuntimeEnvironment.getApplication());
        FarmerEntity draft = new FarmerEntity(null, "agent-7", "key_add_farmer", "draft", "{\"et_name\":\"Budi\"}", null);

        // Save returns the id of the new row, and the found draft's getRowId must equal it.
        long rowId = repository.save(draft);

        FarmerEntity query = new FarmerEntity();
        query.setUserProfileId("agent-7");
        query.setFrgName("key_add_farmer");
        List<FarmerEntity> found = repository.findExisting(query);
        assertNotNull(found);
        assertEquals(1, found.size());
        assertEquals(Long.valueOf(rowId), found.get(0).getRowId());
        assertEquals("{\"et_name\":\"Budi\"}", found.get(0).getValue());

        FarmerEntity otherAgent = new FarmerEntity();
        otherAgent.setUserProfileId("agent-8");
        otherAgent.setFrgName("key_add_farmer");
        // Same screen key but a different profile id finds nothing, so the profile id is part of
        // the match.
        assertNull(repository.findExisting(otherAgent));

        repository.delete(found.get(0));
        // Once the found entity is deleted, the original query also yields null.
        assertNull(repository.findExisting(query));
    }
}

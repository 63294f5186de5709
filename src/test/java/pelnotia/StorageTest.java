/*
 * Robolectric tests of two storage round trips: a token saved through PrefManager under the key
 * "Token" must be what a Requester config built in the same context reads back and TokenInfoUtil
 * judges valid, and a CategoryList saved through CategoryRepository into Realm must come back with
 * its topic fields and categories intact.
 */
package pelnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import io.realm.Realm;
import pelnotia.helper.PrefManager;
import pelnotia.model.TokenInfo;
import pelnotia.model.topic.CategoryList;
import pelnotia.model.topic.CategoryTopic;
import pelnotia.model.topic.Topic;
import pelnotia.model.topic.TopicType;
import pelnotia.request.TokenInfoUtil;
import pelnotia.request.base.Requester;
import pelnotia.repository.CategoryRepository;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void storedTokenIsTheOneRequesterReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        Requester.RequesterConfig config = new Requester.Builder(context).setPath(0).build();
        // Nothing has been saved yet, so the config's token must not count as valid; checking this
        // first shows that the later pass comes from the save.
        assertFalse(TokenInfoUtil.isValid(config.getToken()));

        TokenInfo token = new TokenInfo();
        token.setAccessToken("access");
        token.setRefreshToken("refresh");
        token.setExpiresIn(3600);
        // The expiry comes from the helper's own calculation, so the read-back can be compared
        // against this exact stored value.
        token.setTimeToExpire(TokenInfoUtil.calculateExpirationTime(token));
        new PrefManager(context).save("Token", token);

        // The config was built before the save, so this only passes if getToken reads storage when
        // it is called.
        TokenInfo read = config.getToken();
        assertEquals("access", read.getAccessToken());
        assertEquals("refresh", read.getRefreshToken());
        assertEquals(token.getTimeToExpire(), read.getTimeToExpire());
        assertTrue(TokenInfoUtil.isValid(read));

        // Moving the expiry a second into the past must make the same token invalid, which shows
        // that validity depends on the expiry time.
        read.setTimeToExpire(System.currentTimeMillis() - 1000);
        assertFalse(TokenInfoUtil.isValid(read));
    }

    @Test
    public void categoryRepositoryReturnsWhatItSaved() {
        // Realm is initialised with the application before the repository touches it.
        Realm.init(RuntimeEnvironment.getApplication());
        CategoryRepository repository = new CategoryRepository();
        // Clearing first starts from an empty store, where get must yield null.
        repository.delete();
        assertNull(repository.get().blockingGet());

        Topic topic = new Topic(7);
        topic.setName("History");
        topic.setType(TopicType.PAID);
        topic.setPrice("0.99");
        CategoryList list = new CategoryList();
        list.setId(1);
        // The private list is never set here, yet the read-back must give an empty list rather
        // than null.
        list.setPublic(new ArrayList<>(Collections.singletonList(new CategoryTopic(3, "Humanities", Collections.singletonList(topic)))));
        repository.save(list);

        CategoryList read = repository.get().blockingGet();
        // The first entry of list() must be the single topic saved under the one public category.
        Topic back = read.list().get(0);
        assertEquals(Integer.valueOf(7), back.getId());
        assertEquals("History", back.getName());
        assertEquals(TopicType.PAID, back.getType());
        assertEquals("0.99", back.getPrice());
        assertEquals("Humanities", read.getPublic().get(0).getCategory());
        assertTrue(read.getPrivate().isEmpty());
    }
}

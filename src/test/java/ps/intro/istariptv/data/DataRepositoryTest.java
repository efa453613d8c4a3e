/*
 * Checks how DataRepository caches categories and reports failures against the fake portal
 * inherited from AppTestCase, and checks that content requests carry the stored activation
 * credentials. It also covers favourites being kept per item id and type, and how ProfileStore
 * adds, updates, resets and clears profiles. Every callback writes into one shared reference that
 * await() polls until it is non-null, so each request must clear it first.
 */
package ps.intro.istariptv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ps.intro.istariptv.AppTestCase;
import ps.intro.istariptv.data.model.Category;
import ps.intro.istariptv.data.model.FavoriteItem;
import ps.intro.istariptv.data.model.ProfileItem;
import ps.intro.istariptv.data.model.VodItem;

public class DataRepositoryTest extends AppTestCase {

    /**
     * Holds either the loaded value or the Exception from onError; null means no answer has
     * arrived yet. An atomic reference makes the write visible to the polling test whichever
     * thread the callback runs on.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private DataRepository.CategoryCallback categories() {
        // Clearing the reference before handing out the callback keeps await() from returning the
        // previous request's answer.
        result.set(null);
        return new DataRepository.CategoryCallback() {
            @Override
            public void onSuccess(List<Category> loaded) {
                result.set(loaded);
            }

            @Override
            public void onError(Exception e) {
                result.set(e);
            }
        };
    }

    private Object await() {
        // Returns the first non-null answer; waitUntil is inherited and polls the condition.
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void loadsWithForceFalseReuseWhatWasLoaded() {
        DataRepository repository = DataRepository.getInstance();
        // With force true the list is fetched from the portal, whose answer holds three movie
        // categories.
        repository.loadMovieCategories(categories(), true);
        Object loaded = await();
        assertEquals(3, ((List<?>) loaded).size());
        // Once the portal is stopped, any real request fails. The reload with force false can
        // therefore only succeed from the cache, and assertSame proves the very same list instance
        // comes back.
        portal.stop(0);
        repository.loadMovieCategories(categories(), false);
        assertSame(loaded, await());
        // Force true bypasses the cache, so the stopped portal now surfaces as an Exception.
        repository.loadMovieCategories(categories(), true);
        assertTrue(await() instanceof Exception);
    }

    @Test
    public void aRefusalOfThePortalIsAnErrorWithItsMessage() {
        // Cleared by hand because this request takes a VodCallback, not the reset done in
        // categories().
        result.set(null);
        DataRepository.getInstance().loadVodDetails(1, 999, false, new DataRepository.VodCallback() {
            @Override
            public void onSuccess(VodItem movie) {
                result.set(movie);
            }

            @Override
            public void onError(Exception e) {
                result.set(e);
            }
        });
        // The fake portal refuses id 999, and the repository passes the portal's message through
        // as the exception's message.
        assertEquals("Movie not found", ((Exception) await()).getMessage());
    }

    @Test
    public void contentRequestsCarryTheStoredActivation() throws Exception {
        // Replaces the portal with one that answers only series_categories, with an empty list;
        // received records each request body in order.
        fakePortal(Collections.singletonMap("series_categories", "{\"categories\":[]}"));
        prefs().edit().putString("SP_VAR_ACTIVATION_USERNAME", "u1")
                .putString("SP_VAR_ACTIVATION_PASSWORD", "p1").apply();
        DataRepository.getInstance().loadSeriesCategories(categories(), true);
        assertTrue(((List<?>) await()).isEmpty());
        // The first recorded body is JSON carrying the username and password stored in
        // preferences.
        assertTrue(received.get(0).contains("\"username\":\"u1\""));
        assertTrue(received.get(0).contains("\"password\":\"p1\""));
    }

    @Test
    public void favouritesAreKeptPerItemAndType() {
        DataRepository repository = DataRepository.getInstance();
        // The last constructor argument, 2, is the type that isFavorite and removeFavorite match
        // together with the item id 5.
        repository.addFavorite(new FavoriteItem(0, 5, "Movie", "", "", 2));
        assertTrue(repository.isFavorite(5, 2));
        assertFalse(repository.isFavorite(5, 3));
        // Removing under a different type leaves the type-2 entry in place.
        repository.removeFavorite(5, 3);
        assertTrue(repository.isFavorite(5, 2));
        repository.removeFavorite(5, 2);
        assertFalse(repository.isFavorite(5, 2));
    }

    @Test
    public void theProfileStoreAddsUpdatesResetsAndClears() {
        ProfileStore store = new ProfileStore(RuntimeEnvironment.getApplication());
        ProfileItem profile = new ProfileItem();
        profile.name = "Dad";
        profile.code = "111";
        // addProfile returns the new row id, which is positive on success.
        profile.id = store.addProfile(profile);
        assertTrue(profile.id > 0);
        profile.name = "Father";
        assertEquals(profile.id, store.updateProfile(profile));
        assertEquals("Father", store.getProfile(profile.id).name);
        profile.id = 999;
        // An id with no stored row makes updateProfile return 0.
        assertEquals(0, store.updateProfile(profile));
        profile.name = null;
        // A profile without a name is refused, and addProfile returns 0.
        assertEquals(0, store.addProfile(profile));

        store.updatePassword(store.getProfiles().get(0).id, "4321");
        assertEquals("4321", store.getProfiles().get(0).password);
        DataRepository.getInstance().addFavorite(new FavoriteItem(0, 5, "Movie", "", "", 2));
        // clearSession drops favourites but keeps the stored profile; only clearProfiles empties
        // the profile list.
        store.clearSession();
        assertFalse(DataRepository.getInstance().isFavorite(5, 2));
        assertEquals(1, store.getProfiles().size());
        store.clearProfiles();
        assertTrue(store.getProfiles().isEmpty());
    }
}

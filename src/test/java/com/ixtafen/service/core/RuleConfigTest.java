/*
 * Checks how RuleConfig turns a cloud-config JSON into filter results and parameter values, and
 * how IxtafenServiceConfig answers a parameter from a cached rules file. RuleConfig keeps its
 * variables, filter results, parameters and A/B tests in static maps, so setUp clears them before
 * each test. parseConfig fills filterResults by filter name. getParameter then returns a
 * conditional value whose listed filters all passed, or else the parameter's default. The rules
 * are written with single quotes and turned into JSON by swapping them for double quotes.
 */
package com.ixtafen.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtafen.service.core.info.ValueInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.AppHolder;

/** The cloud-config rules: variables, filters and conditional values (app 2.7.20, "Google Play", first day). */
@RunWith(RobolectricTestRunner.class)
public class RuleConfigTest {

    @Before
    public void setUp() {
        // AppHolder comes first because cacheRules later reads the app id through it.
        AppHolder.init(RuntimeEnvironment.getApplication());
        // The maps are static, so results from one test would otherwise carry into the next.
        RuleConfig.variables.clear();
        RuleConfig.filterResults.clear();
        RuleConfig.parameters.clear();
        RuleConfig.abTests.clear();
    }

    /**
     * The results follow from the environment on the class comment: 'version' is 2.7.20 and 'days'
     * is 0. For example, numbers passes because $eq 0, $lt 1 and the reversed $between [3, 0] all
     * hold, and versionsToo shows reversed version bounds work too. Versions compare by numeric
     * segment, so 2.7.20 > 2.7.9 although the strings sort the other way. Any apostrophe inside a
     * value would also become a double quote.
     */
    private static final String RULES = ("{'variables': {'dice': {'$random': [10, 20]}, 'r': '$rand'},"
            + "'filters': {"
            + " 'strings': {'platform': 'ANDROID', 'channel': {'$ne': 'huawei', '$gte': 'Google', '$lt': 'H', '$regex': 'Goo.*'}},"
            + " 'strings2': {'channel': {'$gt': 'A', '$lte': 'google play'}},"
            + " 'lists': {'platform': {'$in': ['ios', 'android'], '$nin': ['web'], '$notIn': ['mac']}},"
            + " 'plainList': {'channel': ['huawei', 'Google Play']},"
            + " 'numbers': {'days': {'$between': [3, 0], '$gte': 0, '$lt': 1, '$lte': 0, '$gt': -1, '$ne': 5, '$eq': 0},"
            + "   'dice': {'$between': [10, 20]}, 'r': {'$gte': 0, '$lt': 1}},"
            + " 'notBetween': {'days': {'$between': [1, 3]}}, 'sameBounds': {'days': {'$between': [0, 0]}},"
            + " 'versions': {'version': {'$gt': '2.7.9', '$lte': '2.7.20', '$between': ['2.0.0', '3.0.0'], '$ne': '2.7.2'},"
            + "   'first_version': {'$between': ['3.0.0', '2.7.20']}},"
            + " 'versionsToo': {'version': {'$between': ['2.7.20', '2.0.0']},"
            + "   'first_version': '2.7.20'},"
            + " 'versionLower': {'version': {'$lt': '2.7.9'}},"
            + " 'dates': {'date': {'$gte': '2020-01-01', '$lt': '2999-01-01'}},"
            + " 'test': {'isTest': true},"
            + " 'logic': {'$and': {'platform': 'android'}, '$not': {'channel': 'huawei'}},"
            + " 'notLogic': {'$not': {'platform': 'android'}},"
            + " 'orLogic': {'$or': {'channel': 'huawei', 'platform': 'android'}, 'isTest': true},"
            + " 'orThenMiss': {'$or': {'platform': 'android'}, 'channel': 'huawei'},"
            + " 'anyOf': [{'channel': 'huawei'}, {'platform': 'android'}],"
            + " 'noneOf': [{'channel': 'huawei'}, {'platform': 'ios'}]},"
            + "'parameters': {"
            + " 'level_ad': {'remark': 'ad', 'value_type': 'string', 'default_value': 'd', 'conditional_values': ["
            + "   {'value': 'x', 'filters': ['strings', 'noneOf']},"
            + "   {'value': 'y', 'filters': ['strings', 'strings2', 'lists', 'plainList', 'numbers', 'versions', 'dates', 'test', 'logic', 'orLogic', 'anyOf']}]},"
            + " 'unmatched': {'value_type': 'string', 'default_value': 'd', 'conditional_values': [{'value': 'x', 'filters': ['versionLower']}]},"
            + " 'ad_card_url': {'value_type': 'string', 'default_value': '', 'conditional_values': ["
            + "   {'value': 'A', 'type': 'abtesting', 'name': 'card', 'variant': 'a', 'filters': ['notBetween']},"
            + "   {'value': 'B', 'type': 'abtesting', 'name': 'card', 'variant': 'b', 'filters': ['anyOf']}]}}}")
            .replace('\'', '"');

    @Test
    public void filtersOfEveryOperatorPickTheValue() throws Exception {
        RuleConfig.parseConfig(new JSONObject(RULES), true);

        Map<String, Boolean> expected = new HashMap<>();
        // Both lists together name all 18 filters, so comparing whole maps also fails on a missing
        // or extra result; strings2 passes because 'Google Play' <= 'google play', as uppercase
        // sorts first.
        for (String name : new String[]{"strings", "strings2", "lists", "plainList", "numbers", "versions", "dates",
                "test", "logic", "orLogic", "anyOf", "sameBounds", "versionsToo"}) expected.put(name, true);
        // an or-group holds when one of its conditions does, and the filter's other conditions still count
        for (String name : new String[]{"notBetween", "versionLower", "notLogic", "noneOf", "orThenMiss"}) expected.put(name, false);
        assertEquals(expected, RuleConfig.filterResults);

        // level_ad's first value needs noneOf, which fails, so the second value, needing eleven
        // passing filters, is taken; its valueTitle '1' is that value's position counting from 0.
        assertEquals("y", RuleConfig.getParameter("level_ad").getString());
        assertEquals("1", RuleConfig.getParameter("level_ad").valueTitle);
        // no conditional value passes: the default
        assertEquals("d", RuleConfig.getParameter("unmatched").getString());
        // Value A needs notBetween, which fails because days 0 lies outside [1, 3], so B, needing
        // anyOf, is chosen; its A/B test name joins name and variant with an underscore.
        ValueInfo card = RuleConfig.getParameter("ad_card_url");
        assertEquals("B", card.getString());
        assertTrue(card.isABTest);
        assertEquals("card_b", card.abTestName);
    }

    @Test
    public void aFilterListIsJudgedAgainOnEachParseAndDateListsHoldDates() throws Exception {
        // A filter given as a list holds when any one of its objects does.
        RuleConfig.parseConfig(new JSONObject("{'filters': {'f': [{'platform': 'android'}]}}".replace('\'', '"')), true);
        assertEquals(true, RuleConfig.filterResults.get("f"));
        // The second parse must overwrite f's earlier true rather than keep it, and span shows
        // $between also accepts date strings.
        RuleConfig.parseConfig(new JSONObject(("{'filters': {'f': [{'platform': 'ios'}],"
                + " 'span': {'date': {'$between': ['2020-01-01', '2999-01-01']}}}}").replace('\'', '"')), true);

        assertEquals(false, RuleConfig.filterResults.get("f"));
        assertEquals(true, RuleConfig.filterResults.get("span"));
    }

    /** The rules file in the downloader's cache, fresh, as the CDN's download leaves it. */
    private static void cacheRules(String text) throws Exception {
        // The path the downloader maps the config URL to, so getParam finds this text as if it had
        // been downloaded.
        File file = FileDownloader.getFile(IxtafenServiceConfig.buildConfigUrl(AppHolder.getAppId()));
        // FileWriter does not create missing directories.
        FileUtils.ensureParentDirs(file.getPath());
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void aMalformedRulesFileAnswersNoValue() throws Exception {
        FileDownloader.init(RuntimeEnvironment.getApplication());
        IxtafenServiceConfig.setTest(false);
        List<ValueInfo> answers = new ArrayList<>();

        // Each file is written after cleanCache, so each answer can come only from the file just
        // written.
        IxtafenServiceConfig.cleanCache();
        // Truncated JSON: the callback still runs, and gets null.
        cacheRules("{\"parameters\": {\"ad_card_url\": ");
        IxtafenServiceConfig.getParam("ad_card_url", answers::add);
        IxtafenServiceConfig.cleanCache();
        cacheRules(RULES);
        IxtafenServiceConfig.getParam("ad_card_url", answers::add);

        // The answers are checked straight after the calls, with no looper idling in between.
        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertEquals("B", answers.get(1).getString());
    }
}

package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each client's vocabulary bank and the words of the class materials, held in memory.
 * vocabulary/2/getBank (all words, or the last added, newest first, a page at a time), vocabulary/1/getwordcount,
 * vocabulary/1/getdiff (the words added and removed between two server times, session/1/getTime's clock),
 * vocabulary/2/delete, vocabulary/1/preview (a material's words, sn 0 for those not in the bank), vocabulary/1/add.
 */
public class VocabularyArea implements Backend.Area {

    /** type of getBank: every word / the last added */
    static final int ALL_VOCABULARY = 0;
    static final int LAST_ADDED = 2;
    /** words getBank gives for the last added when the app names no count (VocabularyBankFragment.NEW_ADD_DEFAULT_NUMBER) */
    static final int LAST_ADDED_DEFAULT = 10;

    /** word, part of speech, meaning, English description, sentence */
    private static final String[][] DICTIONARY = {
            {"apple", "n.", "苹果", "a round fruit with red or green skin", "I eat an apple every day."},
            {"Banana", "n.", "香蕉", "a long curved fruit with yellow skin", "The monkey has a banana."},
            {"cat", "n.", "猫", "a small animal with soft fur, often kept as a pet", "The cat is sleeping on the sofa."},
            {"dog", "n.", "狗", "an animal that barks, often kept as a pet", "My dog likes to run."},
            {"elephant", "n.", "大象", "a very large grey animal with a long nose", "The elephant is very big."},
            {"Zebra", "n.", "斑马", "an African animal like a horse with black and white stripes", "A zebra has stripes."},
            {"orange", "n.", "橙子", "a round fruit with a thick orange skin", "She drinks orange juice."},
            {"ice cream", "n.", "冰淇淋", "a cold sweet food made from milk", "We like ice cream in summer."},
            {"jump", "v.", "跳", "to push yourself off the ground with your legs", "The frog can jump high."},
            {"happy", "adj.", "快乐的", "feeling pleased", "I am happy today."},
            {"rabbit", "n.", "兔子", "a small animal with long ears", "The rabbit eats carrots."},
    };
    /** the words each client starts with, oldest first */
    private static final String[] STARTING_BANK = {"cat", "Zebra", "apple", "dog", "Banana"};
    /** The class materials' words, by materialSn (vocabulary/1/preview). */
    public final Map<String, List<String>> materials = new LinkedHashMap<>();

    public VocabularyArea() {
        materials.put("1001", Arrays.asList("ice cream", "apple", "orange", "Banana"));
        materials.put("1002", Arrays.asList("elephant", "rabbit", "jump", "happy"));
    }

    private static class Entry {
        final int sn;
        final String name;
        final long addedAt;

        Entry(int sn, String name, long addedAt) {
            this.sn = sn;
            this.name = name;
            this.addedAt = addedAt;
        }
    }

    private static class Bank {
        /** the words in the bank, in the order they were added */
        final LinkedHashMap<String, Entry> words = new LinkedHashMap<>();
        /** word -> when it was last removed */
        final Map<String, Long> removed = new HashMap<>();
    }

    private final Map<String, Bank> banks = new HashMap<>();
    private int nextSn = 1;
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.vip("vocabulary/2/getBank", request -> signedIn(request, client -> getBank(client,
                intParam(request, "wordCount", 0), intParam(request, "pageIndex", 1), intParam(request, "type", ALL_VOCABULARY))));
        backend.vip("vocabulary/1/getwordcount", request -> signedIn(request, client -> {
            JsonObject count = new JsonObject();
            count.addProperty("count", bank(client).words.size());
            return count;
        }));
        backend.vip("vocabulary/1/getdiff", request -> signedIn(request, client -> getDiff(client,
                Long.parseLong(request.param("beginTime")), Long.parseLong(request.param("endTime")))));
        backend.vip("vocabulary/2/delete", request -> signedIn(request, client -> delete(client, wordsParam(request.param("words")))));
        backend.vip("vocabulary/1/preview", request -> signedIn(request, client -> preview(client,
                request.param("materialSn"), intParam(request, "wordCount", 0))));
        backend.vip("vocabulary/1/add", request -> signedIn(request, client -> add(client, wordsParam(request.param("words")))));
    }

    private interface Call {
        Object answer(String clientSn) throws Exception;
    }

    /**
     * Every vocabulary call is a signed-in child's, named by its encrypted clientSn (UserDataUtils.urlEncodeChildClientSn)
     * and its token: others are refused as an expired token.
     */
    private synchronized Object signedIn(Backend.Request request, Call call) throws Exception {
        Client client = backend.clients.get(UserArea.decodeTree3(String.valueOf(request.param("clientSn"))));
        if (client == null || client.token == null || !client.token.equals(request.param("token"))) {
            return Backend.error(Backend.CODE_TOKEN_EXPIRED, "token expired");
        }
        return Backend.ok(call.answer(client.clientSn));
    }

    /** The words in a child's bank, in the order they were added. */
    public synchronized List<String> words(String clientSn) {
        return new ArrayList<>(bank(clientSn).words.keySet());
    }

    private Bank bank(String client) {
        Bank bank = banks.get(client);
        if (bank == null) {
            bank = new Bank();
            long start = System.currentTimeMillis() - STARTING_BANK.length * 60000L;
            for (int i = 0; i < STARTING_BANK.length; i++) {
                bank.words.put(STARTING_BANK[i], new Entry(nextSn++, STARTING_BANK[i], start + i * 60000L));
            }
            banks.put(client, bank);
        }
        return bank;
    }

    private List<Object> getBank(String client, int count, int page, int type) {
        List<Entry> entries = new ArrayList<>(bank(client).words.values());
        Collections.reverse(entries); // newest first
        if (type == LAST_ADDED && count <= 0) {
            count = LAST_ADDED_DEFAULT;
        }
        int from = count > 0 ? Math.min(entries.size(), (Math.max(page, 1) - 1) * count) : 0;
        int to = count > 0 ? Math.min(entries.size(), from + count) : entries.size();
        List<Object> list = new ArrayList<>();
        for (Entry entry : entries.subList(from, to)) {
            list.add(word(entry.name, entry.sn));
        }
        return list;
    }

    /** The words added in [beginTime, endTime) that are still in the bank, and those removed then and not back. */
    private JsonObject getDiff(String client, long beginTime, long endTime) {
        Bank bank = bank(client);
        JsonArray addList = new JsonArray();
        for (Entry entry : bank.words.values()) {
            if (entry.addedAt >= beginTime && entry.addedAt < endTime) {
                addList.add(name(entry.name));
            }
        }
        JsonArray removeList = new JsonArray();
        for (Map.Entry<String, Long> removed : bank.removed.entrySet()) {
            if (removed.getValue() >= beginTime && removed.getValue() < endTime && !bank.words.containsKey(removed.getKey())) {
                removeList.add(name(removed.getKey()));
            }
        }
        JsonObject diff = new JsonObject();
        diff.add("addList", addList);
        diff.add("removeList", removeList);
        return diff;
    }

    private JsonObject delete(String client, List<String> words) {
        Bank bank = bank(client);
        boolean deleted = false;
        for (String word : words) {
            if (bank.words.remove(word) != null) {
                bank.removed.put(word, System.currentTimeMillis());
                deleted = true;
            }
        }
        return result(deleted);
    }

    private JsonObject add(String client, List<String> words) {
        Bank bank = bank(client);
        boolean added = false;
        for (String word : words) {
            if (definition(word) != null && !bank.words.containsKey(word)) {
                bank.words.put(word, new Entry(nextSn++, word, System.currentTimeMillis()));
                added = true;
            }
        }
        return result(added);
    }

    private List<Object> preview(String client, String materialSn, int count) {
        Bank bank = bank(client);
        List<Object> list = new ArrayList<>();
        List<String> words = materials.get(materialSn);
        for (int i = 0; words != null && i < words.size() && (count <= 0 || i < count); i++) {
            Entry entry = bank.words.get(words.get(i));
            list.add(word(words.get(i), entry != null ? entry.sn : 0));
        }
        return list;
    }

    private static String[] definition(String word) {
        for (String[] definition : DICTIONARY) {
            if (definition[0].equals(word)) return definition;
        }
        return null;
    }

    /** A word as VocabularyData: sn, name, version, mp3, define, sentence. */
    private static JsonObject word(String name, int sn) {
        String[] definition = definition(name);
        JsonObject word = new JsonObject();
        word.addProperty("sn", sn);
        word.addProperty("name", name);
        word.addProperty("version", "1");
        JsonObject define = new JsonObject();
        define.addProperty("speech", definition[1]);
        define.addProperty("name", definition[2]);
        define.addProperty("englishDescription", definition[3]);
        JsonArray defines = new JsonArray();
        defines.add(define);
        word.add("define", defines);
        JsonObject sentence = new JsonObject();
        sentence.addProperty("english", definition[4]);
        JsonArray sentences = new JsonArray();
        sentences.add(sentence);
        word.add("sentence", sentences);
        return word;
    }

    private static JsonObject name(String name) {
        JsonObject word = new JsonObject();
        word.addProperty("name", name);
        return word;
    }

    private static JsonObject result(boolean result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return reply;
    }

    /** The words parameter, a JSON array (delete URL-encodes each word, add sends spaces as %20: the query is decoded once). */
    private static List<String> wordsParam(String param) {
        return Arrays.asList(new Gson().fromJson(param, String[].class));
    }

    private static int intParam(Backend.Request request, String name, int otherwise) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }
}

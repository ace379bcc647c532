/*
 * Tests the Amazon manager's file upload and download, its cloud function calls and the purchase
 * checker, reading results from the native callback lines they log. Uploaded bytes land under the
 * files directory in s3/happypetstory, and a download copies them to the named local file. Some
 * tests replace the manager's static s_factory with a proxy that records each function argument
 * and returns fixed text, so the checker's mapping from answers to codes can be checked without a
 * server.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.obsavik.util.IAPChecker;
import com.obsavik.util.aws.AmazonManager;
import com.obsavik.util.aws.LambdaParam;
import com.obsavik.util.billing_util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Cloud files, cloud functions and the purchase check. */
public class CloudTest extends GameTestBase {

	@Test
	public void uploadedBytesAreStoredAndDownloadedBack() throws Exception {
		// Points the manager at the files directory, which is where the test later looks for the
		// uploaded object.
		AmazonManager.SetFilePath(activity.getFilesDir().getAbsolutePath());
		byte[] abSave = {1, 2, 3, 4};
		AmazonManager.UploadFile("saves/7.dat", abSave);
		idle();
		assertEquals(1, count("OnUploadFileReply(true)"));
		assertArrayEquals(abSave, Files.readAllBytes(new File(activity.getFilesDir(), "s3/happypetstory/saves/7.dat").toPath()));

		AmazonManager.TryDownload("saves/7.dat", "save.dat");
		idle();
		assertEquals(1, count("OnDownloadFileReply(true)"));
		assertArrayEquals(abSave, Files.readAllBytes(new File(activity.getFilesDir(), "save.dat").toPath()));

		// A key that was never uploaded reports failure through the callback rather than throwing.
		AmazonManager.TryDownload("saves/8.dat", "other.dat");
		idle();
		assertEquals(1, count("OnDownloadFileReply(false)"));
	}

	@Test
	public void lambdaGetsTheParameterBuiltFromJson() throws Exception {
		AmazonManager.CallLambda(5, "hps_get_user", "{\"id\":7,\"name\":\"Bo\",\"target_ids\":[1,2]}");
		String szPrefix = "OnLambdaCallback(5,0,";
		// The function completes on another thread, so the test polls for the callback line; its
		// last argument is the parameter the function received, echoed as JSON.
		await(() -> String.join("\n", log()).contains(szPrefix), szPrefix);
		String szLine = log().stream().filter(s -> s != null && s.startsWith(szPrefix)).findFirst().get();
		// Removes the prefix and the closing parenthesis, leaving only the echoed JSON, such as
		// the object with id 7, name Bo and target_ids [1,2].
		JSONObject cSent = new JSONObject(szLine.substring(szPrefix.length(), szLine.length() - 1));
		assertEquals(7, cSent.getInt("id"));
		assertEquals("Bo", cSent.getString("name"));
		assertEquals(2, cSent.getJSONArray("target_ids").getInt(1));

		// Status 1 with a null result marks a failed call, here caused by an unknown function
		// name.
		AmazonManager.CallLambda(6, "hps_unknown", "{}");
		await("OnLambdaCallback(6,1,null)");
		// Malformed JSON fails at once.
		AmazonManager.CallLambda(8, "hps_get_user", "{id:");
		assertEquals(1, count("OnLambdaCallback(8,1,null)"));
	}

	/**
	 * Written by callbacks that may run on other threads and read by the test thread; each test
	 * sets a new list before using it.
	 */
	private static List<Object> s_cAnswers;

	private static void ping() throws Exception {
		// The answer can arrive off the test thread, so await idles the looper until the list is
		// non-empty.
		IAPChecker.PingServer(bOk -> s_cAnswers.add(bOk));
		await(() -> !s_cAnswers.isEmpty(), "an answer");
	}

	private static void verify(Purchase cPurchase) throws Exception {
		IAPChecker.Verify(cPurchase, (nCode, cOrder) -> s_cAnswers.add(nCode));
		await(() -> !s_cAnswers.isEmpty(), "an answer");
	}

	@Test
	public void purchaseServerIsPingedAndNeverAcceptsAPurchase() throws Exception {
		s_cAnswers = new ArrayList<>();
		ping();
		assertEquals(List.of(true), s_cAnswers);
		s_cAnswers.clear();
		verify(new Purchase("{\"orderId\":\"A1\"}", "sig"));
		// With no test server installed, the checker answers PURCHASE_CHEAT for this purchase.
		assertEquals(List.of(IAPChecker.PURCHASE_CHEAT), s_cAnswers);
	}

	/** Stands a test server in for the purchase server: it answers each function with the given text. */
	private static void answerWith(final String szAnswer, final List<Object> cSent) throws Exception {
		setStatic(AmazonManager.class, "s_factory", new LambdaInvokerFactory(null, null, null) {
			@Override
			@SuppressWarnings("unchecked")
			public <T> T build(Class<T> cInvoker) {
				// Every method of the built invoker records its first argument in cSent and
				// returns szAnswer, whatever it was called with.
				return (T) Proxy.newProxyInstance(cInvoker.getClassLoader(), new Class<?>[] {cInvoker}, (cProxy, cMethod, aArgs) -> {
					cSent.add(aArgs[0]);
					return szAnswer;
				});
			}
		});
	}

	@Test
	public void verifySendsThePurchaseAndMapsTheAnswer() throws Exception {
		List<Object> cSent = new ArrayList<>();
		// Each row pairs the server's text with the expected code; an unlisted code, malformed
		// JSON and null all map to 2.
		String[][] aszCases = {{"{\"code\":\"o\"}", "0"}, {"{\"code\":\"c\"}", "1"}, {"{\"code\":\"d\"}", "3"},
				{"{\"code\":\"x\"}", "2"}, {"not json", "2"}, {null, "2"}};
		for (String[] aszCase : aszCases) {
			answerWith(aszCase[0], cSent);
			s_cAnswers = new ArrayList<>();
			verify(new Purchase("{\"orderId\":\"A1\"}", "sig"));
			assertEquals(aszCase[0], List.of(Integer.parseInt(aszCase[1])), s_cAnswers);
		}
		// The first recorded argument shows that the parameter carries the purchase JSON, the
		// signature and the game id hps.
		assertTrue(cSent.get(0) instanceof LambdaParam);
		assertEquals("{\"orderId\":\"A1\"}", field(cSent.get(0), "receipt"));
		assertEquals("sig", field(cSent.get(0), "signature"));
		assertEquals("hps", field(cSent.get(0), "gameid"));

		// The same factory also serves the ping, and an answer of 1 makes the ping report false.
		answerWith("1", cSent);
		s_cAnswers = new ArrayList<>();
		ping();
		assertEquals(List.of(false), s_cAnswers);
	}

	@Test
	public void lambdaParamMergesOnlyWhatTheJsonHolds() throws Exception {
		LambdaParam cParam = new LambdaParam();
		cParam.parseJsonString("{\"id\":3,\"name\":\"Ann\",\"target_ids\":[4,5]}");
		cParam.parseJsonString("{\"lang\":2}");
		// Null input changes nothing, and each call overwrites only the keys it carries, so id and
		// name survive the later lang update.
		cParam.parseJsonString(null);
		assertEquals(3, cParam.getId());
		assertEquals("Ann", cParam.getName());
		assertEquals(2, cParam.getLang());

		// One bad element rejects the whole list, and the old list stays.
		try {
			cParam.parseJsonString("{\"target_ids\":[6,\"x\"]}");
			fail();
		} catch (JSONException e) {
			assertArrayEquals(new int[] {4, 5}, (int[]) field(cParam, "target_ids"));
		}
		try {
			cParam.parseJsonString("{\"id\":");
			fail();
		} catch (JSONException e) {
			assertEquals(3, cParam.getId());
		}
		// The string TRUE is read as boolean true, and an empty array replaces the stored list.
		cParam.parseJsonString("{\"allow_duplicate\":\"TRUE\",\"target_ids\":[]}");
		assertEquals(true, field(cParam, "allow_duplicate"));
		assertEquals(0, ((int[]) field(cParam, "target_ids")).length);
	}
}

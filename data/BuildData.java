/*
 * Turns a readable data source of data/ into the SQL of its SQLite file, on standard output.
 * Run by data/build.sh with the app's compiled classes on the class path: the texts are
 * encrypted with bin_cvc.Util.encrypt, and the Vietnamese-source words get their ids in the
 * 500-id blocks that Engine reads through HelperUtil's boundary words.
 *
 * Dictionary source: a line "info<TAB>title<TAB>alt<TAB>src<TAB>dst", then a line per word:
 * "word<TAB>x:text<TAB>..." where x is the DetailsParser tag letter and {word} a cross-reference.
 * Lesson source: lines "talk<TAB>id<TAB>name_a<TAB>name_b", "title<TAB>id<TAB>talk_id<TAB>a<TAB>b"
 * and "detail<TAB>title_id<TAB>content_a<TAB>content_b".
 */
import com.fenritor.bin_cvc.Util;
import com.fenritor.engine.HelperUtil;
import com.fenritor.engine.VieStringComparer;
import com.fenritor.engine.VieUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildData {
	static String blob(String text) {
		StringBuilder sb = new StringBuilder("X'");
		for (byte b : Util.encrypt(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.append("'").toString();
	}

	static String quote(String text) {
		return "'" + text.replace("'", "''") + "'";
	}

	public static void main(String[] args) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		if (rows.get(0)[0].equals("info")) {
			dictionary(rows);
		} else {
			lessons(rows);
		}
	}

	static void lessons(List<String[]> rows) {
		System.out.println("CREATE TABLE talk(talk_id INTEGER PRIMARY KEY, name_a BLOB, name_b BLOB);");
		System.out.println("CREATE TABLE title(title_id INTEGER PRIMARY KEY, talk_id INTEGER, title_a BLOB, title_b BLOB);");
		System.out.println("CREATE TABLE detail(detail_id INTEGER PRIMARY KEY, title_id INTEGER, content_a BLOB, content_b BLOB);");
		for (String[] r : rows) {
			if (r[0].equals("talk")) {
				System.out.println("INSERT INTO talk VALUES(" + r[1] + ", " + blob(r[2]) + ", " + blob(r[3]) + ");");
			} else if (r[0].equals("title")) {
				System.out.println("INSERT INTO title VALUES(" + r[1] + ", " + r[2] + ", " + blob(r[3]) + ", " + blob(r[4]) + ");");
			} else {
				System.out.println("INSERT INTO detail(title_id, content_a, content_b) VALUES(" + r[1] + ", " + blob(r[2]) + ", " + blob(r[3]) + ");");
			}
		}
	}

	static void dictionary(List<String[]> rows) {
		String[] info = rows.remove(0);
		final VieStringComparer comparer = new VieStringComparer();
		boolean vieSource = info[3].equals("vi");
		if (vieSource) {
			rows.sort(new Comparator<String[]>() {
				public int compare(String[] a, String[] b) {
					return comparer.CompareString(VieUtil.ToLower(a[0]), VieUtil.ToLower(b[0]));
				}
			});
		} else {
			rows.sort(Comparator.comparing((String[] r) -> Util.rawString(r[0]).toLowerCase()));
		}
		Map<String, String[]> boundaries = new HashMap<String, String[]>();
		boundaries.put("zh", HelperUtil.VietTrung);
		boundaries.put("vi", HelperUtil.VietViet);
		String[] bounds = boundaries.get(info[4]);

		System.out.println("CREATE TABLE info(id TEXT, title TEXT, alt TEXT, src TEXT, dst TEXT, count INTEGER);");
		System.out.println("CREATE TABLE dictionary(word_id INTEGER PRIMARY KEY, word TEXT, raw_word TEXT, data BLOB);");
		System.out.println("CREATE TABLE helper(upper_bound TEXT, lower_bound_id INTEGER);");
		System.out.println("INSERT INTO info VALUES(" + quote(info[2]) + ", " + quote(info[1]) + ", " + quote(info[2]) + ", "
				+ quote(info[3]) + ", " + quote(info[4]) + ", " + rows.size() + ");");
		Map<String, Integer> firstIds = new HashMap<String, Integer>();
		int id = 0;
		int block = 0;
		for (String[] r : rows) {
			if (vieSource) {
				int i = 0;
				while (i < bounds.length && comparer.CompareString(VieUtil.ToLower(r[0]), VieUtil.ToLower(bounds[i])) >= 0) {
					i++;
				}
				if (i != block) {
					block = i;
					id = i * 500;
				}
			} else {
				firstIds.putIfAbsent(r[0].substring(0, 1), id);
			}
			StringBuilder data = new StringBuilder();
			for (int f = 1; f < r.length; f++) {
				if (f > 1) {
					data.append('\u0001');
				}
				data.append(r[f].charAt(0)).append(r[f].substring(2).replace('{', '\u0002').replace('}', '\u0002'));
			}
			System.out.println("INSERT INTO dictionary VALUES(" + id + ", " + quote(r[0]) + ", "
					+ quote(Util.rawString(r[0]).toLowerCase()) + ", " + blob(data.toString()) + ");");
			id++;
		}
		for (Map.Entry<String, Integer> e : firstIds.entrySet()) {
			System.out.println("INSERT INTO helper VALUES(" + quote(e.getKey()) + ", " + e.getValue() + ");");
		}
	}
}

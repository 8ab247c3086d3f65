#!/bin/sh
# Builds the asset parts of src/main/assets from the readable sources of data/:
# each source becomes a SQLite file, split into the number of parts App.getlen gives it.
# Run from the project's root after `mvn compile`; the build itself does not run it.
set -e
mkdir -p target/data
for entry in chi-vie:15 vie-chi:15 vie-vie:11 tal-tal:1; do
	name=${entry%:*}
	parts=${entry#*:}
	[ -f data/$name.txt ] || continue
	java -cp target/classes data/BuildData.java data/$name.txt > target/data/$name.sql
	rm -f target/data/$name.db
	python3 - target/data/$name.sql target/data/$name.db src/main/assets/$name $parts <<'PY'
import sqlite3, sys
sql, db, prefix, parts = sys.argv[1], sys.argv[2], sys.argv[3], int(sys.argv[4])
con = sqlite3.connect(db)
con.executescript(open(sql, encoding="utf-8").read())
con.commit()
con.close()
data = open(db, "rb").read()
size = -(-len(data) // parts)
for i in range(parts):
	open("%s%d.db" % (prefix, i + 1), "wb").write(data[i * size:(i + 1) * size])
PY
done

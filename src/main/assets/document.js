// Page functions called by com.priretec.view.DocumentView through "javascript:" urls.
var pending = "";
var selected = null;
function setMainDocument(html) { document.getElementById("main_document").innerHTML = html; selected = null; }
function pushMainDocument(html, done) {
  pending += html;
  if (done) { setMainDocument(pending); pending = ""; }
}
function _setInnerHTML(id, html) { var e = document.getElementById(id); if (e) e.innerHTML = html; }
function select(e) { window.location.href = "select://" + e.id; }
function selectVerse(i) {
  if (selected) selected.className = selected.className.replace(" selected", "");
  selected = document.getElementById(String(i));
  if (selected) { selected.className += " selected"; selected.scrollIntoView({block: "nearest"}); }
}
function setBookmarkAt(i, on) {
  var e = document.getElementById(String(i));
  if (!e) return;
  var marks = e.getElementsByClassName("bookmark");
  if (marks.length == 0) return;
  marks[0].innerHTML = on ? "<a href='bookmark://" + i + "' onclick='event.stopPropagation();'>&#x2605;</a>" : "";
}
function setFontFamily(face) { document.body.style.fontFamily = face; }
function setFontSize(size) { document.body.style.fontSize = size + "px"; }
function setFont(face, size) { setFontFamily(face); setFontSize(size); }
function setLineSpacing(spacing) { document.body.style.lineHeight = spacing + "%"; }
function setRubySettings(enabled, size) {
  var rts = document.getElementsByTagName("rt");
  for (var i = 0; i < rts.length; i++) {
    rts[i].style.display = enabled ? "" : "none";
    rts[i].style.fontSize = size + "%";
  }
}
function setNightModeEnabled(on) { document.body.className = on ? "night" : ""; }
function setColors(text, background, accent) {
  document.body.style.color = text;
  document.body.style.background = background;
}
function setClassTextColor(name, color) {
  var items = document.getElementsByClassName(name);
  for (var i = 0; i < items.length; i++) items[i].style.color = color;
}

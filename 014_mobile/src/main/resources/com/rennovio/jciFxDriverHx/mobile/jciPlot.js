// The history chart of 014's BJciMobileHistoryView: draws the page's records (jcp.plotData, plotTime, plotFlgSta) as a line or bar graph and as a table.
var jcp = { plotData: [], plotTime: [], plotFlgSta: [], units: '', min: 0, max: 100, bar: false, texts: null,
  index: 1, span: 20, direction: 1, rate: 0, chart: '', canvas: '', slider: '' };

jcp.setNumericUnits = function (units) { jcp.units = units; };
jcp.setMinimumRange = function (min) { jcp.min = min; };
jcp.setMaximumRange = function (max) { jcp.max = max; };
jcp.setDisplayBarGraph = function (bar) { jcp.bar = bar; };
// The texts of the values 0, 1, ... (used only when the values start at 0).
jcp.setDiscreteValuesText = function (fromZero, texts) { jcp.texts = fromZero ? texts : null; };
jcp.setChartDivName = function (id) { jcp.chart = id; };
jcp.setChartCanvasName = function (id) { jcp.canvas = id; };
jcp.setSliderDivName = function (id) { jcp.slider = id; };
// The first record shown (1 is the oldest; past the end shows the newest at the right edge).
jcp.setCurrentPlotIndex = function (index) { jcp.index = index; };
jcp.setSlideDirection = function (direction) { jcp.direction = direction; };
jcp.setFastTrendRate = function (seconds) { jcp.rate = seconds; };

// A live history reloads its records every rate seconds while it is not paused.
jcp.setFastTrend = function (on) {
  if (on && jcp.rate > 0) setInterval(jcp.reload, jcp.rate * 1000);
};

jcp.reload = function () {
  var pause = document.getElementById('pauseLiveHistory');
  if (pause && pause.getAttribute('value') == 'paused') return;
  fetch(location.href, { credentials: 'same-origin' }).then(function (r) { return r.text(); }).then(function (page) {
    var data = new DOMParser().parseFromString(page, 'text/html').querySelector('#liveHistoryData script');
    var newest = jcp.index + jcp.span > jcp.plotData.length;
    new Function(data.textContent)();
    if (newest) jcp.index = jcp.plotData.length + 1;
    updatePlotLayoutDraw();
    if (document.getElementById('jciTableDataPane').style.display != 'none') jcp.drawHistoryTable();
  });
};

// Swiping the chart slides it a window's width.
jcp.loadSlideDetector = function (id) {
  var div = document.getElementById(id), x;
  div.addEventListener('pointerdown', function (e) { x = e.clientX; });
  div.addEventListener('pointerup', function (e) {
    if (Math.abs(e.clientX - x) > 30) { jcp.setSlideDirection(e.clientX < x ? 1 : -1); jcp.slidegraph(); }
  });
};

jcp.moveleft = function () { jcp.index--; jcp.draw(); };
jcp.moveright = function () { jcp.index++; jcp.draw(); };
jcp.slidegraph = function () { jcp.index += jcp.direction * jcp.span; jcp.draw(); };

jcp.text = function (v) {
  return jcp.texts && jcp.texts[Number(v)] != null ? jcp.texts[Number(v)] : v + (jcp.units ? ' ' + jcp.units : '');
};

// Draws the window of records from index on the canvas, the values held within the range.
jcp.draw = function () {
  var c = document.getElementById(jcp.canvas), g = c.getContext('2d'), w = c.width, h = c.height;
  var n = jcp.plotData.length, span = Math.min(jcp.span, n), left = 70, top = 10, bottom = h - 20;
  var lo = jcp.min, hi = jcp.max > jcp.min ? jcp.max : jcp.min + 1;
  jcp.index = Math.max(1, Math.min(jcp.index, n - span + 1));
  jcp.dx = (w - left - 10) / (jcp.bar ? span : Math.max(span - 1, 1));
  jcp.x0 = left + (jcp.bar ? jcp.dx / 2 : 0);
  function y(v) { return bottom - (bottom - top) * (Math.min(hi, Math.max(lo, Number(v))) - lo) / (hi - lo); }
  g.clearRect(0, 0, w, h);
  g.font = '11px sans-serif'; g.fillStyle = '#333'; g.strokeStyle = '#ccc'; g.textBaseline = 'middle';
  var ticks = jcp.texts ? hi - lo : 4;
  for (var k = 0; k <= ticks; k++) {
    var v = lo + (hi - lo) * k / ticks;
    g.beginPath(); g.moveTo(left, y(v)); g.lineTo(w - 10, y(v)); g.stroke();
    g.fillText(jcp.text(jcp.texts ? v : +v.toFixed(2)), 2, y(v));
  }
  if (span > 0) {
    g.fillText(jcp.plotTime[jcp.index - 1], left, h - 8);
    g.textAlign = 'right'; g.fillText(jcp.plotTime[jcp.index + span - 2], w - 10, h - 8); g.textAlign = 'left';
  }
  g.strokeStyle = g.fillStyle = '#1565c0'; g.lineWidth = 2; g.beginPath();
  for (var i = 0; i < span; i++) {
    var x = jcp.x0 + i * jcp.dx, yv = y(jcp.plotData[jcp.index - 1 + i]);
    if (jcp.bar) g.fillRect(x - jcp.dx * 0.4, yv, jcp.dx * 0.8, bottom - yv);
    else if (i == 0) g.moveTo(x, yv); else g.lineTo(x, yv);
  }
  g.stroke(); g.lineWidth = 1;
  document.getElementById('leftIndex').textContent = jcp.index;
  document.getElementById('rightIndex').textContent = jcp.index + span - 1;
  if (span > 0) jcp.focus(jcp.index + span - 2);
};

// Shows a record's value and time in the focus bar.
jcp.focus = function (i) {
  document.getElementById('focusValue').textContent = jcp.text(jcp.plotData[i]);
  document.getElementById('focusTimeStamp').textContent = jcp.plotTime[i] + ' ' + jcp.plotFlgSta[i];
};

// Shows the record nearest the click on the chart.
jcp.showPlotDisplayValues = function () {
  var e = window.event, c = e.target, span = Math.min(jcp.span, jcp.plotData.length);
  var i = Math.round((e.offsetX * c.width / c.clientWidth - jcp.x0) / jcp.dx);
  if (span > 0) jcp.focus(jcp.index - 1 + Math.max(0, Math.min(span - 1, i)));
};

jcp.showHistoryGraph = function (id) {
  ['showHistoryGraphBtn', 'jciTableDataPane'].forEach(function (e) { jci.show(e, 'none'); });
  ['showHistoryTableBtn', jcp.chart].forEach(function (e) { jci.show(e, 'block'); });
  updatePlotLayoutDraw();
};

jcp.showHistoryTable = function (id) {
  ['showHistoryTableBtn', jcp.chart].forEach(function (e) { jci.show(e, 'none'); });
  ['showHistoryGraphBtn', 'jciTableDataPane'].forEach(function (e) { jci.show(e, 'block'); });
  jcp.drawHistoryTable();
};

// The history's information and settings form; its Cancel goes back.
jcp.showHistoryInfo = function () {
  [jcp.chart, 'jciTableDataPane'].forEach(function (e) { jci.show(e, 'none'); });
  jci.show('historyInformation', 'block');
};

// Lists the records in the table pane.
jcp.drawHistoryTable = function () {
  var t = document.createElement('table'), pane = document.getElementById('jciTableDataPane');
  t.className = 'table';
  [['Time', 'Value', 'Status']].concat(jcp.plotData.map(function (v, i) { return [jcp.plotTime[i], jcp.text(v), jcp.plotFlgSta[i]]; }))
    .forEach(function (row, j) { var r = t.insertRow(); row.forEach(function (s) { r.appendChild(document.createElement(j ? 'td' : 'th')).textContent = s; }); });
  pane.innerHTML = '';
  pane.appendChild(t);
};

// The mobile pages' layout: the history chart's canvas takes the size its pane has on the device, and is drawn again when that changes.
function updatePlotLayoutDraw() {
  var c = document.getElementById(jcp.canvas);
  if (!c || !c.clientWidth) return;
  c.width = c.clientWidth;
  c.height = c.clientHeight;
  jcp.draw();
}

window.addEventListener('resize', updatePlotLayoutDraw);

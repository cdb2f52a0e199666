// Player start-up for "${imTitle}": content in ${imContentFolderName}/, player files in ${imPlayerFolder}
(function () {
  var config = {
    title: "${imTitle}",
    playerFolder: "${imPlayerFolder}",
    localFolder: "${imPlayerLocalFolder}",
    contentFolder: "${imContentFolderName}",
    controls: "${imShowControlsNoQuotes}".split(",")
  };
  window.imConfig = config;
  window.onload = function () {
    var box = document.getElementById("implayer");
    if (!box) return;
    var heading = document.createElement("h1");
    heading.appendChild(document.createTextNode(config.title));
    box.appendChild(heading);
    var link = document.createElement("a");
    link.href = config.contentFolder + "/0-imp.txt";
    link.appendChild(document.createTextNode(config.contentFolder + "/0-imp.txt"));
    box.appendChild(link);
  };
})();

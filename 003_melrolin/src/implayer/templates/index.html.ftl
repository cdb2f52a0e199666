<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${imTitle}</title>
<script type="text/javascript">
var imPlayerFolder = "${imPlayerFolder}";
var imContentFolder = "${imContentFolderName}";
var imShowControls = [${imShowControls}];
</script>
<script type="text/javascript" src="index.nocache.js"></script>
</head>
<body style="margin:0;background:#000;color:#fff;font-family:sans-serif">
<div id="implayer" style="width:100%;height:100%"></div>
<noscript><p><a href="${imContentFolderName}/0-imp.txt">${imTitle}</a></p></noscript>
</body>
</html>

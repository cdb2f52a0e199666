<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${imTitle}</title>
</head>
<body>
<p><a href="index.html">${imTitle}</a></p>
<p>Player files: ${imPlayerLocalFolder} - content: ${imContentFolderName}/</p>
</body>
</html>
